/*
 * Turns a grid of (local path, OSS key) pairs into a ShelfModel and uploads its pending images.
 * buildShelfModel sets up the grid and gives each image a starting status. uploadImages flattens
 * the grid, skips images that are already uploaded or have no path, uploads the rest through
 * ShelfManager, and then collects all results to decide the shelf's final status. ImageModel
 * objects are changed in place, so the emitted ShelfModel shows each image's new status and, for
 * each success, its url and key.
 */
package d.c.f.e0.r.identify;

import android.text.TextUtils;
import android.util.Pair;

import app.shelf.repo.ShelfManager;

import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ImageModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.Status;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ShelfUploader {
	public static Observable<ShelfModel> uploadImages(final ArrayList<ArrayList<Pair<String, String>>> pathContainer) {
		final ShelfModel shelfModel = buildShelfModel(pathContainer);
		// Null or empty input gives an Observable that completes without emitting any ShelfModel.
		if (shelfModel == null || shelfModel.arrArrImageList == null || shelfModel.arrArrImageList.isEmpty()) {
			return Observable.empty();
		}
		return Observable.from(shelfModel.arrArrImageList)
				.flatMap(new Func1<ArrayList<ImageModel>, Observable<ImageModel>>() {
					@Override
					public Observable<ImageModel> call(ArrayList<ImageModel> imageModels) {
						return Observable.from(imageModels);
					}
				})
				.filter(new Func1<ImageModel, Boolean>() {
					@Override
					public Boolean call(final ImageModel model) {
						if (TextUtils.isEmpty(model.path)) {
							model.status = Status.UPLOADED;
							return false;
						}
						return model.status != Status.UPLOADED;
					}
				})
				.flatMap(new Func1<ImageModel, Observable<ImageModel>>() {
					@Override
					public Observable<ImageModel> call(final ImageModel model) {
						return ShelfManager.uploadImage(model.path).map(new Func1<Pair<String, String>, ImageModel>() {
							@Override
							public ImageModel call(Pair<String, String> result) {
								// A null pair, or a null url or key, counts as a failure. An error
								// from the upload Observable itself is not turned into a failure
								// status: it ends the whole stream with onError.
								if (result != null && result.first != null && result.second != null) {
									model.url = result.first;
									model.ossObjectKey = result.second;
									model.status = Status.UPLOADED;
								} else {
									model.status = Status.UPLOADFAILED;
								}
								return model;
							}
						});
					}
				})
				.toList()
				.map(new Func1<List<ImageModel>, ShelfModel>() {
					@Override
					public ShelfModel call(List<ImageModel> list) {
						// A single failed image marks the whole shelf UPLOADFAILED. For example,
						// three uploads with one failure give a failed shelf.
						for (ImageModel model : list) {
							if (model.status == Status.UPLOADFAILED) {
								shelfModel.status = Status.UPLOADFAILED;
							}
						}
						// The shelf status starts as UPLOADING in buildShelfModel, so it becomes
						// UPLOADED only when no failure was seen.
						if (shelfModel.status == Status.UPLOADING) {
							shelfModel.status = Status.UPLOADED;
						}
						return shelfModel;
					}
				});
	}

	public static ShelfModel buildShelfModel(ArrayList<ArrayList<Pair<String, String>>> pathContainer) {
		// Only the first row is checked for emptiness; a later empty row becomes an empty row
		// list.
		if (pathContainer == null || pathContainer.isEmpty() || pathContainer.get(0).isEmpty()) {
			return null;
		}
		ShelfModel shelfModel = new ShelfModel();
		// The id is made locally from "fake_" and the current time in milliseconds; no server
		// assigns it.
		shelfModel.shelfId = "fake_" + System.currentTimeMillis();
		shelfModel.status = Status.UPLOADING;
		shelfModel.name = "meldeNix";
		shelfModel.arrArrImageList = new ArrayList<>();
		int rowSize = pathContainer.size();
		for (int row = 0; row < rowSize; row++) {
			ArrayList<ImageModel> rowList = new ArrayList<>();
			ArrayList<Pair<String, String>> rowContainer = pathContainer.get(row);
			int colSize = rowContainer.size();
			for (int col = 0; col < colSize; col++) {
				ImageModel imageModel = new ImageModel();
				imageModel.path = rowContainer.get(col).first;
				imageModel.ossObjectKey = rowContainer.get(col).second;
				// An image that already has an OSS key starts as UPLOADED, so the filter skips it
				// and it is not uploaded again.
				if (TextUtils.isEmpty(imageModel.ossObjectKey)) {
					imageModel.status = Status.UPLOADING;
				} else {
					imageModel.status = Status.UPLOADED;
				}
				rowList.add(imageModel);
			}
			shelfModel.arrArrImageList.add(rowList);
		}
		return shelfModel;
	}
}
