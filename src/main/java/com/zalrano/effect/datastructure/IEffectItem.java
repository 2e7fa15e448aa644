package com.zalrano.effect.datastructure;

/**
 * One effect of a market list.
 */
public interface IEffectItem {

	/**
	 * The id, unique within one effect type.
	 */
	String getEffectId();

	/**
	 * 4097 for bar and special effects, 4098 for marketing effects.
	 */
	void setEffectCategory(int category);

	/**
	 * True when the effect's files are already on the device.
	 */
	boolean isDownloadedBefore();
}
