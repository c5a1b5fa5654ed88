/*
 * The three placement kinds; AdTypeParser maps config text onto them.
 */
package app.core;

/** The kind of ad a placement shows. */
public enum AdType {
    NATIVE,
    INTERSTITIAL,
    BANNER
}
