package com.mojang.authlib;

import java.util.UUID;

/** Stand-in for Mojang's game profile (stubs/): a player's UUID and name. */
public record GameProfile(UUID id, String name) {}
