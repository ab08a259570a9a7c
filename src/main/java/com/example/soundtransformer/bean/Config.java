/*
 * Nested configuration tree: Config holds a RootBean, which holds a MainPageBean of string
 * settings with built-in defaults.
 */
package com.example.soundtransformer.bean;

public class Config {
    public RootBean root;

    public static class RootBean {
        /**
         * Field initialisers supply the defaults; mainPage itself starts null until assigned.
         */
        public String packet = "2";
        public MainPageBean mainPage;
    }

    public static class MainPageBean {
        public String panoramaJumpType = "2";
        public String h5PanoramaUrl = "http://panorama-host.example/map/street/panorama";
        public String notPanoramaMessageText = "当前位置无街景，换一个地方试试吧";
    }
}
