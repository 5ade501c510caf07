// Stand-in for Mojang's authlib game profile: a player's UUID and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {}
