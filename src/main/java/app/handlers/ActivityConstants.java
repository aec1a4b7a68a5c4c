package app.handlers;

/** Shared marker object of the liquidate-all screen (LiquidateAllActivity.constants). */
public final class ActivityConstants {
}
