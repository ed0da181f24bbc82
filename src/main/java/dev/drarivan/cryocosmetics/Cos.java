/*
 * Holds the mod id and the single logger that the other classes share.
 */
package dev.drarivan.cryocosmetics;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public final class Cos {
	public static final String MOD_ID = "cryocosmetics";
	public static final Logger LOG = LogUtils.getLogger();

	private Cos() {}
}
