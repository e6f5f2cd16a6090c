// Stand-in for the closed beauty SDK's detection box (the SDK is not served). The stand-in detects
// nothing, so no box is ever made.
package com.galravan.beauty.module.sticker;

public class DetectRect {
}
