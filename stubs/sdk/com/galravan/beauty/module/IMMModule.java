// Stand-in for the closed beauty SDK's render-module type (the SDK is not served): what
// IMMRenderModuleManager chains.
package com.galravan.beauty.module;

public interface IMMModule {
}
