package com.zalrano.file.effect;

/**
 * The kinds of effects. The name prefixes the preference keys of each kind and names its section
 * of the effect catalogue.
 */
public enum EEffectType {
	FILTER,
	WATERMARK
}
