// Stand-in for the Fyber mediation SDK's VideoValidationResult (the SDK is served by no registry): whether the
// network has a video to show.
package com.fyber.ads.videos.mediation;

public enum VideoValidationResult {
    Success,
    NoVideoAvailable
}
