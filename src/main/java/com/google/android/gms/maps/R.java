package com.google.android.gms.maps;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int ambientEnabled = 2130968620;
        public static final int cameraBearing = 2130968692;
        public static final int cameraMaxZoomPreference = 2130968693;
        public static final int cameraMinZoomPreference = 2130968694;
        public static final int cameraTargetLat = 2130968695;
        public static final int cameraTargetLng = 2130968696;
        public static final int cameraTilt = 2130968697;
        public static final int cameraZoom = 2130968698;
        public static final int latLngBoundsNorthEastLatitude = 2130969007;
        public static final int latLngBoundsNorthEastLongitude = 2130969008;
        public static final int latLngBoundsSouthWestLatitude = 2130969009;
        public static final int latLngBoundsSouthWestLongitude = 2130969010;
        public static final int liteMode = 2130969092;
        public static final int mapType = 2130969096;
        public static final int uiCompass = 2130969454;
        public static final int uiMapToolbar = 2130969455;
        public static final int uiRotateGestures = 2130969456;
        public static final int uiScrollGestures = 2130969457;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969458;
        public static final int uiTiltGestures = 2130969459;
        public static final int uiZoomControls = 2130969460;
        public static final int uiZoomGestures = 2130969461;
        public static final int useViewLifecycle = 2130969464;
        public static final int zOrderOnTop = 2130969488;
    }

    public static final class id {
        private id() {}

        public static final int hybrid = 2131362275;
        public static final int none = 2131362652;
        public static final int normal = 2131362653;
        public static final int satellite = 2131362827;
        public static final int terrain = 2131362954;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] MapAttrs = new int[] {
                attr.ambientEnabled,
                attr.cameraBearing,
                attr.cameraMaxZoomPreference,
                attr.cameraMinZoomPreference,
                attr.cameraTargetLat,
                attr.cameraTargetLng,
                attr.cameraTilt,
                attr.cameraZoom,
                attr.latLngBoundsNorthEastLatitude,
                attr.latLngBoundsNorthEastLongitude,
                attr.latLngBoundsSouthWestLatitude,
                attr.latLngBoundsSouthWestLongitude,
                attr.liteMode,
                attr.mapType,
                attr.uiCompass,
                attr.uiMapToolbar,
                attr.uiRotateGestures,
                attr.uiScrollGestures,
                attr.uiScrollGesturesDuringRotateOrZoom,
                attr.uiTiltGestures,
                attr.uiZoomControls,
                attr.uiZoomGestures,
                attr.useViewLifecycle,
                attr.zOrderOnTop,
        };

        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraMaxZoomPreference = 2;
        public static final int MapAttrs_cameraMinZoomPreference = 3;
        public static final int MapAttrs_cameraTargetLat = 4;
        public static final int MapAttrs_cameraTargetLng = 5;
        public static final int MapAttrs_cameraTilt = 6;
        public static final int MapAttrs_cameraZoom = 7;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static final int MapAttrs_liteMode = 12;
        public static final int MapAttrs_mapType = 13;
        public static final int MapAttrs_uiCompass = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 16;
        public static final int MapAttrs_uiScrollGestures = 17;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;
        public static final int MapAttrs_uiTiltGestures = 19;
        public static final int MapAttrs_uiZoomControls = 20;
        public static final int MapAttrs_uiZoomGestures = 21;
        public static final int MapAttrs_useViewLifecycle = 22;
        public static final int MapAttrs_zOrderOnTop = 23;
    }
}
