/*
 * Enum with two constants, CLASSIC and SKYBLUE, naming theme choices.
 */
package com.mimevia.share;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
