package com.talvevan.gamelib;

public final class R {

    private R() {}

    public static final class mipmap {
        public static int icon=2131492864;
        private mipmap() {}
    }

    
    public static final class string {
        public static int app_name=2131623963;
        public static int official_displayLogoff_url=2131624012;
        private string() {}
    }
}
