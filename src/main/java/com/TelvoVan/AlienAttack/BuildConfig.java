package com.TelvoVan.AlienAttack;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
