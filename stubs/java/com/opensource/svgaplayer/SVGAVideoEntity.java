// Stand-in for SVGAPlayer (not served here): only the members this app calls.
package com.opensource.svgaplayer;

/** A decoded animation. Nothing is ever decoded here. */
public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
