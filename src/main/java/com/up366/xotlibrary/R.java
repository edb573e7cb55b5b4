package com.up366.xotlibrary;

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        public static final int app_name = 0x7f0d0027;
        // aapt resource value: 0x7f0d0027

    }

}
