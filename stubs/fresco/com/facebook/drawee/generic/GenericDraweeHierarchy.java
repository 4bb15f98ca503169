// Stand-in for Fresco's drawee hierarchy (com.facebook.drawee.generic.GenericDraweeHierarchy), the
// layers that a DraweeView draws. Fresco is not served; a DraweeView here draws its drawable as an
// ImageView does, so the hierarchy holds nothing.
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {
}
