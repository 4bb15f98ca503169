/*
 * Shows a bottom popup that lets the user pick one promotion or trade mode. Both methods turn the
 * models into ChooseView view models, preselect a model flagged selected, add a button that
 * dismisses, and on a choice pass the view's chosen index to the listener before dismissing. They
 * then show the popup over the activity's decor view and hide the soft keyboard; showPromotions
 * delegates to the titled variant.
 */
package placeorder.promotion;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.wireless.lst.page.placeorder.dialog.dialog.ChooseView;
import com.alibaba.wireless.lst.page.placeorder.model.PromotionAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.TradeModeAdaptModel;

import app.ui.dialog.BottomPopup;
import app.text.format.AttributeTextFormatter;
import placeorder.promotion.callback.OnChooseListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialogs {

    public static void showPromotions(Activity activity, List<PromotionAdaptModel> models, OnChooseListener listener) {
        showPromotionsWithTitle(activity, "", models, listener);
    }

    public static void showTradeModes(Activity activity, List<TradeModeAdaptModel> models, OnChooseListener listener) {
        // A null list shows nothing; an empty list still opens a popup with no options.
        if (models == null) {
            return;
        }

        final ChooseView chooseView = new ChooseView(activity);
        List<ChooseView.ViewModel> viewModels = new ArrayList<ChooseView.ViewModel>();
        // Stays -1 when no model is flagged; if several are flagged the last wins, so flags at 0
        // and 2 preselect 2.
        int selected = -1;
        for (int i = 0; i < models.size(); ++i) {
            TradeModeAdaptModel model = models.get(i);
            ChooseView.ViewModel vm = new ChooseView.ViewModel();
            vm.text = model.name;
            // The description is built by AttributeTextFormatter from the model's text and
            // attributes, using the activity for resources.
            vm.desc = new AttributeTextFormatter(activity).format(model.desc, model.attributes);
            viewModels.add(vm);
            if (model.selected) {
                selected = i;
            }
        }
        chooseView.setDataModel(viewModels, selected);

        final BottomPopup popup = BottomPopup.createWithView(activity, chooseView, false);
        popup.setTitle("");
        popup.setBottomButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        chooseView.setChooseListener(new OnChooseListener() {
            @Override
            public void onChosen(int which) {
                if(listener!=null) {
                    listener.onChosen(chooseView.getChooseIndex());
                }
                popup.dismiss();
            }
        });
        popup.show(activity.getWindow().getDecorView());
        // Looks up the input method service by its context name and hides the keyboard using the
        // decor view's window token, the same view the popup was shown over.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

    }

    public static void showPromotionsWithTitle(Activity activity, String title, List<PromotionAdaptModel> models, OnChooseListener listener) {
        if (models == null) {
            return;
        }

        final ChooseView chooseView = new ChooseView(activity);
        List<ChooseView.ViewModel> viewModels = new ArrayList<ChooseView.ViewModel>();
        int selected = -1;
        for (int i = 0; i < models.size(); ++i) {
            PromotionAdaptModel model = models.get(i);
            ChooseView.ViewModel vm = new ChooseView.ViewModel();
            vm.text = model.name;

            // Description lines are joined with newlines and none after the last, so lines a and b
            // give a, newline, b; a null descList leaves desc unset.
            StringBuilder sb = new StringBuilder();
            if(model.descList!=null) {
                for (int i0 = 0; i0 < model.descList.size(); ++i0) {
                    final String s = model.descList.get(i0);
                    if(i0>0) {
                        sb.append("\n");
                    }
                    sb.append(s);
                }
                vm.desc = sb.toString();
            }
            viewModels.add(vm);
            if (model.selected) {
                selected = i;
            }
        }
        chooseView.setDataModel(viewModels, selected);

        final BottomPopup popup = BottomPopup.createWithView(activity, chooseView, false);
        // Unlike trade modes, promotions take a caller-supplied title.
        popup.setTitle(title);
        popup.setBottomButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        chooseView.setChooseListener(new OnChooseListener() {
            @Override
            public void onChosen(int which) {
                // Same as for trade modes: the index comes from chooseView, and a null listener
                // just closes the popup.
                if(listener!=null) {
                    listener.onChosen(chooseView.getChooseIndex());
                }
                popup.dismiss();
            }
        });
        popup.show(activity.getWindow().getDecorView());
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

    }

}
