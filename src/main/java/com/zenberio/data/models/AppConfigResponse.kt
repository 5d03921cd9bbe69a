/*
 * Holds the app code from a configuration response; it is null when the response has none.
 */
package com.zenberio.data.models

data class AppConfigResponse(var appCode: String? = null)
