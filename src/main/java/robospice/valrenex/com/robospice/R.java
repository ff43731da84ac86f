package robospice.valrenex.com.robospice;

public final class R {
    public static final class string {
        public static final int app_name = 2131165252;
    }
    public static final class style {
        public static final int AppTheme = 2131361938;
    }
}
