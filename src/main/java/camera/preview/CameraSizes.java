/*
 * Picks camera preview and picture sizes from those the Camera.Parameters report as supported,
 * matching them to the screen's aspect ratio. findBestPreviewSize ranks a copied list by pixel
 * count and drops sizes over getMaxPreviewPixels(). It returns an exact screen match at once,
 * otherwise the size whose orientation-independent ratio is closest, and falls back to the current
 * preview size. findBestPictureSize compares long-to-short ratios of sizes at least 1024 wide and
 * throws when none qualify.
 */
package camera.preview;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraSizes {

	/**
	 * Upper bound on width times height; any supported preview size above it is skipped.
	 */
	public static int getMaxPreviewPixels() {
		return 22118400;
	}

	public static Point findBestPreviewSize(Camera.Parameters parameters, final Point screenResolution) {
		List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
		if (rawSupportedSizes == null) {
			Camera.Size defaultSize = parameters.getPreviewSize();
			if (defaultSize == null) {
				throw new IllegalStateException("Parameters contained no preview size!");
			}
			return new Point(defaultSize.width, defaultSize.height);
		}

		// The list is copied before sorting and before it.remove() below, so the list held by the
		// parameters is left unchanged.
		rawSupportedSizes = new ArrayList<Camera.Size>(rawSupportedSizes);
		// Sorts from most to fewest pixels, so when two sizes have equal ratio differences the
		// larger one, met first, is kept by the strict comparison below.
		Collections.sort(rawSupportedSizes, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size a, Camera.Size b) {
				int aPixels = a.height * a.width;
				int bPixels = b.height * b.width;
				if (bPixels < aPixels) {
					return -1;
				}
				if (bPixels > aPixels) {
					return 1;
				}
				return 0;
			}
		});

		// Normalised to short side over long side (1920x1080 gives 0.5625), so it can be compared
		// with candidates turned to portrait below.
		double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;
		if (screenAspectRatio >= 1.0d) {
			screenAspectRatio = 1.0d / screenAspectRatio;
		}

		double bestRatioDifference = Double.POSITIVE_INFINITY;
		Point bestSize = null;
		Iterator<Camera.Size> it = rawSupportedSizes.iterator();
		while (it.hasNext()) {
			Camera.Size supportedPreviewSize = it.next();
			int realWidth = supportedPreviewSize.width;
			int realHeight = supportedPreviewSize.height;

			int pixels = realWidth * realHeight;
			if (pixels > getMaxPreviewPixels()) {
				it.remove();
				continue;
			}

			// Each candidate is turned to portrait, width not above height, before comparing; the
			// returned Point still keeps the camera's own width and height.
			boolean isCandidateLandscape = realWidth > realHeight;
			int maybeFlippedWidth;
			int maybeFlippedHeight;
			if (isCandidateLandscape) {
				maybeFlippedWidth = realHeight;
				maybeFlippedHeight = realWidth;
			} else {
				maybeFlippedWidth = realWidth;
				maybeFlippedHeight = realHeight;
			}

			if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
				return new Point(realWidth, realHeight);
			}

			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			double difference = Math.abs(aspectRatio - screenAspectRatio);
			// Example for a 1080x2340 screen (ratio about 0.4615): 1920x1080 gives 0.5625, a
			// difference of 0.101, while 1440x720 gives 0.5, a difference of 0.0385, so 1440x720
			// wins.
			if (difference < bestRatioDifference) {
				bestSize = new Point(realWidth, realHeight);
				bestRatioDifference = difference;
			}
		}

		// Reached when the list was empty or every size exceeded the pixel cap.
		if (bestSize == null) {
			Camera.Size defaultSize = parameters.getPreviewSize();
			if (defaultSize == null) {
				throw new IllegalStateException("Parameters contained no preview size!");
			}
			return new Point(defaultSize.width, defaultSize.height);
		}

		return bestSize;
	}

	public static Camera.Size findBestPictureSize(Camera.Parameters parameters, final Point screenResolution) {
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		double bestRatio = Double.MAX_VALUE;
		Camera.Size bestSize = null;
		for (Camera.Size size : sizes) {
			// Only the width field is checked, so a size counts as large enough whatever its
			// height.
			if (size.width < 1024) {
				continue;
			}

			int pictureWidth = Math.max(size.width, size.height);
			int pictureHeight = Math.min(size.width, size.height);
			double currentRatio = (double) pictureWidth / (double) pictureHeight;
			// The difference is absolute, so the picture size closest to the screen ratio wins,
			// whether it is wider or narrower.
			double difference = Math.abs(((double) Math.max(screenResolution.x, screenResolution.y)) / ((double) Math.min(screenResolution.x, screenResolution.y)) - currentRatio);
			// Example for a 1080x1920 screen (ratio 1.778): 4000x3000 gives 1.333, a difference of
			// 0.444; 4000x2250 gives 1.778, a difference of 0, and is chosen. On ties the earlier
			// list entry stays.
			if (difference < bestRatio) {
				bestRatio = difference;
				bestSize = size;
			}
		}

		if (bestSize != null) {
			return bestSize;
		}

		// No size was at least 1024 wide; the message lists the screen and every supported size.
		throw new IllegalStateException("preview: " + screenResolution + ", supported sizes: " + sizes.toString());
	}

}
