package app.compat

open class SdkGate : SdkBase() {
    final override fun createStrategy(): AdStrategy {
        val sdk = SdkVersion.sdkInt
        // Below API 34 the legacy strategy is used. An unknown SDK level, read as null, falls
        // through to the base strategy.
        return if (sdk != null && sdk < 34) LegacyStrategy() else super.createStrategy()
    }

    object SdkVersion {
        // Read reflectively once, when first accessed. Null when the field is
        // unavailable (no Android runtime) or not positive.
        val sdkInt: Int? = try {
            val buildVersion = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersion.getField("SDK_INT")
            (sdkIntField.get(null) as? Int)
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
