package net.minecraft;

/** Stand-in for the game's chat formatting (stubs/): only bold. */
public enum ChatFormatting { BOLD }
