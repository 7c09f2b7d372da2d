// Stand-in for Forge's base event.
package net.minecraftforge.fml.common.eventhandler;

/**
 * Empty here; Forge's Event also tracks cancellation and result.
 */
public class Event {
}
