/*
 * Maps a refund-form component type string to a new view factory instance. Each call builds a
 * fresh component, so callers never share one instance between two uses. The type is matched
 * exactly and case-sensitively; "dinamicComponent" is the only mixed-case key.
 */
package d.c.f.e0.refund;

import d.c.f.e0.w.d.callback.ComponentFactoryRegistry;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.dinamic.component.DinamicComponent;
import trade.refund.component.BasicsComponent;
import trade.refund.component.DividerComponent;
import trade.refund.component.EditTextComponent;
import trade.refund.component.EditTextsComponent;
import trade.refund.component.SkuNumberPickerComponent;
import trade.refund.component.ThreeTextsComponent;
import trade.refund.component.TwoTextsComponent;
import trade.refund.component.TwoTextsStyledComponent;
import trade.refund.component.UploadComponent;

public class ComponentFactory2 implements ComponentFactoryRegistry {

	@Override
	public ComponentViewFactory getFactory(String type) {
		// A null type throws NullPointerException here, because a switch on a String dereferences
		// it.
		switch (type) {
			case "orderinfo":
				return new BasicsComponent();
			case "singlelinelabel":
				return new TwoTextsComponent();
			case "detaillabel":
				return new ThreeTextsComponent();
			case "subtotaltextview":
				return new EditTextsComponent();
			case "subtotallabel":
				return new TwoTextsStyledComponent();
			case "singlelinetextview":
				return new EditTextComponent();
			case "photochosenview":
				return new UploadComponent();
			case "skunumberpicker":
				return new SkuNumberPickerComponent();
			case "divider":
				return new DividerComponent();
			case "dinamicComponent":
				return new DinamicComponent();
		}
		// An unrecognised type falls through to null, so callers must handle a missing factory.
		return null;
	}
}
