// Stand-in for the recording SDK's request bodies, which no registry serves: only the types are
// used (each is converted to JSON and posted).
package com.smartlook.sdk.smartlook.api.model

class CheckRequest

class InitRequest

class IdentifyRequest

class UpdateRequest
