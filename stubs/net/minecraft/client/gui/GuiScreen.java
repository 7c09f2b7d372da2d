// Stand-in for Minecraft's screen.
package net.minecraft.client.gui;

/**
 * Empty here, unlike Minecraft's GuiScreen, which draws and handles input.
 */
public class GuiScreen {
}
