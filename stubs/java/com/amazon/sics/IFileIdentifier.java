// Stand-in for the device's image cache service (SICS), which no registry serves: the key of an image.
package com.amazon.sics;

public interface IFileIdentifier {
}
