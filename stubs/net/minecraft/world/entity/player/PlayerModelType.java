package net.minecraft.world.entity.player;

/** Stand-in for the game's player model type (stubs/). */
public enum PlayerModelType { SLIM, WIDE }
