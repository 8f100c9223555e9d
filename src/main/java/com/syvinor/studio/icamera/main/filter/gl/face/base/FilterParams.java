package com.syvinor.studio.icamera.main.filter.gl.face.base;

/**
 * Base of the parameter sets read for face filters.
 */
public class FilterParams {
}
