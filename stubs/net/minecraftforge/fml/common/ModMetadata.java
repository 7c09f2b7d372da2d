// Stand-in for Forge's mod metadata.
package net.minecraftforge.fml.common;

public class ModMetadata {

	public String parent;
	public String version;
}
