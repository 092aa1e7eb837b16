// Stand-in for NeoForge's Dist: which side code is for; not NeoForge.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
