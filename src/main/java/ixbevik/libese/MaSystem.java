/*
 * Two store targets; App.system holds the one GameAppMahjong.isSystem compares against.
 */
package ixbevik.libese;

/**
 * The store a build is made for; it decides the form of the store links.
 */
public enum MaSystem {
    GooglePlay, Amazon
}
