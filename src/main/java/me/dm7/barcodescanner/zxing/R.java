package me.dm7.barcodescanner.zxing;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int borderAlpha = 2130903110;

        public static final int borderColor = 2130903111;

        public static final int borderLength = 2130903112;

        public static final int borderWidth = 2130903113;

        public static final int cornerRadius = 2130903227;

        public static final int finderOffset = 2130903284;

        public static final int laserColor = 2130903348;

        public static final int laserEnabled = 2130903349;

        public static final int maskColor = 2130903433;

        public static final int roundedCorner = 2130903479;

        public static final int shouldScaleToFill = 2130903490;

        public static final int squaredFinder = 2130903513;
    }

    public static final class color {
        private color() {}

        public static final int viewfinder_border = 2131034272;

        public static final int viewfinder_laser = 2131034273;

        public static final int viewfinder_mask = 2131034274;
    }

    public static final class integer {
        private integer() {}

        public static final int viewfinder_border_length = 2131296272;

        public static final int viewfinder_border_width = 2131296273;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] BarcodeScannerView = {
            2130903110, 2130903111, 2130903112, 2130903113, 2130903227, 2130903284, 
            2130903348, 2130903349, 2130903433, 2130903479, 2130903490, 2130903513
        };

        public static final int BarcodeScannerView_borderAlpha = 0;

        public static final int BarcodeScannerView_borderColor = 1;

        public static final int BarcodeScannerView_borderLength = 2;

        public static final int BarcodeScannerView_borderWidth = 3;

        public static final int BarcodeScannerView_cornerRadius = 4;

        public static final int BarcodeScannerView_finderOffset = 5;

        public static final int BarcodeScannerView_laserColor = 6;

        public static final int BarcodeScannerView_laserEnabled = 7;

        public static final int BarcodeScannerView_maskColor = 8;

        public static final int BarcodeScannerView_roundedCorner = 9;

        public static final int BarcodeScannerView_shouldScaleToFill = 10;

        public static final int BarcodeScannerView_squaredFinder = 11;
    }
}
