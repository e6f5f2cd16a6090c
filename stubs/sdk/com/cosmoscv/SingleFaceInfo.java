// Stand-in for the closed beauty SDK's detected-face data (the SDK is not served). The stand-in
// detects no faces, so none is ever made.
package com.cosmoscv;

public class SingleFaceInfo {
}
