// Stand-in for Minecraft's world-selection screen.
package net.minecraft.client.gui;

public class GuiWorldSelection extends GuiScreen {

	/**
	 * The parent screen is dropped here; Minecraft keeps it to go back to.
	 */
	public GuiWorldSelection(GuiScreen parent) {
	}
}
