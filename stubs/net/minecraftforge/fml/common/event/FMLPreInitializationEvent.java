// Stand-in for Forge's pre-initialization event.
package net.minecraftforge.fml.common.event;

import net.minecraftforge.fml.common.ModMetadata;

public class FMLPreInitializationEvent {

	private final ModMetadata metadata = new ModMetadata();

	/**
	 * A blank metadata here; Forge gives the mod's own metadata.
	 */
	public ModMetadata getModMetadata() {
		return metadata;
	}
}
