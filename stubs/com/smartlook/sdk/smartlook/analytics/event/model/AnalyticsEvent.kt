// Stand-in for the recording SDK's analytics event, which no registry serves: only the type is
// used (a list of them is converted to JSON and posted).
package com.smartlook.sdk.smartlook.analytics.event.model

class AnalyticsEvent
