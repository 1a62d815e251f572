// Stand-in for the device's image cache service (SICS), which no registry serves: an image state now or once pending work ends.
package com.amazon.sics;

public enum SicsOperationProgress { Current, Pending }
