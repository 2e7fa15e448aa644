package com.zalrano.utils;

/**
 * Codec for the raw resources the code keeps encoded (the *_enc shaders that
 * AbstractProgram.load(int, int) reads).
 */
public class AESCodec {

	/**
	 * Does not decode: the text comes back unchanged (null stays null). By the project owner's
	 * rule the *_enc shaders stay encoded and no working decoder is written, so the GL filter
	 * programs built from them do not compile.
	 */
	public static String decode(String cipherText) {
		return cipherText;
	}
}
