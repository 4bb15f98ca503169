/*
 * Keeps the check boxes of cargo list rows consistent. It also lays out price and width styles for
 * the same rows. getCheckedValue and setCheckedValue map a mode to a field: mode 1 uses selected,
 * checked or manualSelected, and any other mode uses hasError or selected. Every other pass goes
 * through them. applyCheckState writes one value to every row, then applyGroupCheck recomputes
 * each group header and activity row from the CargoItem rows under it and stores the overall
 * result in UiState through setCheckMode. applyGroupHeader is a separate pass that sets priceMode,
 * widthType and the unavailable text from runs of equal offerId and from activity rows.
 */
package cargo.page;

import com.alibaba.wireless.lst.page.newcargo.NewCargoPresenter;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;

import app.component.callback.TagProvider;
import app.util2.CollectionUtils;

import e.a.a.c.c_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class CargoItemUtil {

    /**
     * Writes checked to every row of items, header and activity rows included, and then recomputes
     * the header and activity rows in groupItems from their children. Headers are therefore
     * decided by their children, not by the value written here.
     */
    public static void applyCheckState(List<AbstractFlexibleItem> items, int mode, boolean checked, List<AbstractFlexibleItem> groupItems, NewCargoPresenter.UiState uiState) {
        for (AbstractFlexibleItem item : items) {
            setCheckedValue(item, mode, checked);
        }
        applyGroupCheck(groupItems, mode, uiState);
    }

    /**
     * Mode 1 writes only editAllChecked, and any other mode writes only allChecked, so the flag of
     * the other mode keeps its value.
     */
    public static void setCheckMode(int mode, NewCargoPresenter.UiState uiState, boolean checked) {
        uiState.mode = mode;
        if (checked) {
            if (mode == 1) {
                uiState.editAllChecked = true;
            } else {
                uiState.allChecked = true;
            }
        } else {
            if (mode == 1) {
                uiState.editAllChecked = false;
            } else {
                uiState.allChecked = false;
            }
        }
    }

    /**
     * Works in one pass over rows grouped by runs of equal getTag(). A header is settled when the
     * tag changes or the list ends. A header becomes true only if at least one child is true and
     * none is false. For example, tag A with header, true, false gives header false and overall
     * false. Tag B with header, true, true gives header true. A header with no valued children
     * becomes false. Activity rows follow the same rule for the CargoItem rows whose hashShift
     * equals their activityId.
     */
    public static void applyGroupCheck(List<AbstractFlexibleItem> items, int mode, NewCargoPresenter.UiState uiState) {
        if (CollectionUtils.isEmptyCollection(items)) {
            return;
        }

        // Rows that are not CargoItem, header or activity rows are skipped entirely and do not
        // change prefix, so they never split a group.
        TagProvider tagProvider;
        String prefix = null;
        CargoGroupHeaderItem headerItem = null;
        CargoGroupActivityItem activityItem = null;
        // Stays -1 until an activity row is seen. The > 0 tests below mean only positive activity
        // ids settle a previous activity or claim children.
        long activityHashShift = -1;
        boolean groupCheckTrue = false;
        boolean groupCheckFalse = false;
        boolean activityCheckTrue = false;
        boolean activityCheckFalse = false;
        // Starts true, so a list with no valued CargoItem rows reports all checked.
        boolean allChecked = true;

        for (AbstractFlexibleItem item : items) {
            boolean cargoItem = item instanceof CargoItem;
            if (cargoItem || item instanceof CargoGroupHeaderItem || item instanceof CargoGroupActivityItem) {
                tagProvider = (TagProvider) item;

                // prefix is null on the first counted row, so nothing is settled before a group
                // has begun.
                if (prefix != null && !prefix.equals(tagProvider.getTag())) {
                    if (headerItem != null) { // tag changed: settle the previous group header
                        if (groupCheckTrue && !groupCheckFalse) {
                            setCheckedValue(headerItem, mode, true);
                        } else {
                            setCheckedValue(headerItem, mode, false);
                        }
                    }
                    // Only the header state is reset here. The activity state survives a tag
                    // change, so an activity run can span groups.
                    headerItem = null;
                    groupCheckTrue = false;
                    groupCheckFalse = false;
                }
                boolean checkActivity = item instanceof CargoGroupActivityItem;
                if (checkActivity) {
                    long shift = ((CargoGroupActivityItem) item).activityId;
                    // A new activity id first settles the previous activity row with the flags
                    // gathered so far, then starts fresh flags for the new one.
                    if (activityHashShift > 0 && activityHashShift != shift) {
                        // activity changed: settle the previous activity item
                        if(activityItem != null) {
                            if (activityCheckTrue && !activityCheckFalse) {
                                setCheckedValue(activityItem, mode, true);
                            } else {
                                setCheckedValue(activityItem, mode, false);
                            }
                        }

                        activityItem = null;
                        activityCheckTrue = false;
                        activityCheckFalse = false;
                    }
                    activityHashShift = shift;
                }
                // Header and activity rows are only remembered here and never count as children.
                if (item instanceof CargoGroupHeaderItem) {
                    headerItem = (CargoGroupHeaderItem) item;
                } else if(checkActivity){
                    activityItem = (CargoGroupActivityItem) item;
                } else {
                    // A null value adds to neither flag and leaves allChecked alone.
                    Boolean value = getCheckedValue(item, mode);
                    if (Boolean.TRUE.equals(value)) {
                        // A child whose hashShift matches the current activity id counts for both
                        // the activity and the group. Other children count for the group only.
                        if(cargoItem && activityHashShift > 0  && ((CargoItem) item).hashShift== activityHashShift) {
                            activityCheckTrue = true;
                            groupCheckTrue = true;
                        } else {
                            groupCheckTrue = true;
                        }
                    } else if (Boolean.FALSE.equals(value)) {
                        if (cargoItem && activityHashShift > 0 && ((CargoItem) item).hashShift == activityHashShift) {
                            activityCheckFalse = true;
                            groupCheckFalse = true;
                        } else {
                            groupCheckFalse = true;
                        }
                        // A single false child anywhere in the list makes the overall state false.
                        allChecked = false;
                    }
                }
                prefix = tagProvider.getTag();
            }
        }
        // The last header and the last activity row have no following change to trigger them, so
        // they are settled here with the same rule.
        if (headerItem != null) {
            if (groupCheckTrue && !groupCheckFalse) {
                setCheckedValue(headerItem, mode, true);
            } else {
                setCheckedValue(headerItem, mode, false);
            }
        }
        if(activityItem != null) {
            if (activityCheckTrue && !activityCheckFalse) {
                setCheckedValue(activityItem, mode, true);
            } else {
                setCheckedValue(activityItem, mode, false);
            }
        }
        setCheckMode(mode, uiState, allChecked);
    }

    /**
     * Returns null for any other row type. The three checks are independent ifs, so if a row
     * matched more than one, the last match would win.
     */
    public static Boolean getCheckedValue(AbstractFlexibleItem item, int mode) {
        Boolean value = null;
        if (item instanceof CargoItem) {
            value = mode == 1 ? ((CargoItem) item).selected : ((CargoItem) item).hasError;
        }
        if (item instanceof CargoGroupHeaderItem) {
            value = mode == 1 ? ((CargoGroupHeaderItem) item).checked : ((CargoGroupHeaderItem) item).selected;
        }
        if (item instanceof CargoGroupActivityItem) {
            value = mode == 1 ? ((CargoGroupActivityItem) item).manualSelected : ((CargoGroupActivityItem) item).selected;
        }
        return value;
    }

    /**
     * Does nothing for row types other than the three handled here.
     */
    public static void setCheckedValue(AbstractFlexibleItem item, int mode, boolean selected) {
        if (item instanceof CargoItem) {
            if (mode == 1) {
                ((CargoItem) item).selected = selected;
            } else {
                ((CargoItem) item).hasError = selected;
            }
        }
        if (item instanceof CargoGroupHeaderItem) {
            if (mode == 1) {
                ((CargoGroupHeaderItem) item).checked = selected;
            } else {
                ((CargoGroupHeaderItem) item).selected = selected;
            }
        }
        if (item instanceof CargoGroupActivityItem) {
            if (mode == 1) {
                ((CargoGroupActivityItem) item).manualSelected = selected;
            } else {
                ((CargoGroupActivityItem) item).selected = selected;
            }
        }
    }

    /**
     * Only the row at index 0 receives headerItem through a(). Every later c_2 row receives null.
     * Each CargoItem starts with priceMode 2 if hashShift > 0, else -1, and widthType 2 if
     * checkedFlag, else 1. The row just before an offerId change, or just before an activity row,
     * and the last CargoItem become widthType 0. For example, offers 5, 5, 7 with hashShift 0 end
     * up as widthType 1, 0, 0 when unchecked.
     */
    public static void applyGroupHeader(List<AbstractFlexibleItem> items, CargoGroupHeaderItem headerItem) {
        int index = 0;
        CargoItem prevGroupFirstItem = null;
        CargoItem cargoItem = null;
        long prevOfferHash = 0;
        // Keeps the first unavailableText seen per offerId, taken only from checked rows with
        // hasError. Later texts for the same offer are ignored.
        final Map<Long, String> invalidTipsMapping = new HashMap<>();
        for (AbstractFlexibleItem item : items) {
            CargoGroupHeaderItem realHeaderItem = index == 0 ? headerItem : null;
            if (item instanceof c_2) {
                ((c_2) item).a(realHeaderItem);
            }

            //处理 priceMode 和 widthType
            if (item instanceof CargoItem) {
                cargoItem = (CargoItem) item;
                if (cargoItem.hashShift > 0) {
                    cargoItem.priceMode = 2;
                } else {
                    cargoItem.priceMode = -1;
                }

                // Cleared on every pass and set again only by the second loop below, so rows of
                // offers that have lost their tip become available again.
                cargoItem.unavailable = false;
                if (cargoItem.checkedFlag) {
                    cargoItem.widthType = 2;
                    if(cargoItem.hasError && cargoItem.unavailableText != null) {
                        String saved = invalidTipsMapping.get(cargoItem.offerId);
                        if(saved == null) {
                            invalidTipsMapping.put(cargoItem.offerId, cargoItem.unavailableText);
                        }
                    }
                } else {
                    cargoItem.widthType = 1;
                }

                long curOfferHash = cargoItem.offerId;
                //标记组的最后一项
                if (prevOfferHash > 0 && curOfferHash != prevOfferHash) {
                    // The row at index - 1 may be an activity or header row. Then it is not a
                    // CargoItem and nothing is changed.
                    AbstractFlexibleItem prev = items.get(index - 1);
                    if (prev instanceof CargoItem) {
                        prevGroupFirstItem = (CargoItem) prev;
                        prevGroupFirstItem.widthType = 0;
                        // The previous row keeps priceMode 2 when it shares the current row's
                        // hashShift, so its price style continues into the next offer of the same
                        // activity.
                        if (prevGroupFirstItem.hashShift > 0 && prevGroupFirstItem.hashShift != cargoItem.hashShift) {
                            prevGroupFirstItem.priceMode = 0;
                        }
                    }
                }
                prevOfferHash = curOfferHash;
            }

            //最后一项，需要更新width
            if (item instanceof CargoGroupActivityItem) {
                // An activity row at index 0 has no previous row and changes nothing.
                if (index > 0) {
                    AbstractFlexibleItem prev = items.get(index - 1);
                    if (prev instanceof CargoItem) {
                        prevGroupFirstItem = (CargoItem) prev;
                        prevGroupFirstItem.priceMode = 0;
                        prevGroupFirstItem.widthType = 0;
                    }
                }
            }
            index++;
        }
        // Second pass. Every row of an offer with a saved tip becomes unavailable, but only the
        // first row of a consecutive run keeps the text. A row without a tip resets preOfferId.
        // For example, offers 5, 5, 9, 5 where 9 has no tip show text on the first 5, null on the
        // second, and text again on the last 5.
        if(!invalidTipsMapping.isEmpty()) {
            long preOfferId = 0;
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem2 = (CargoItem) item;
                    String tips = invalidTipsMapping.get(cargoItem2.offerId);
                    if (tips != null) {
                        cargoItem2.unavailable = true;
                        cargoItem2.unavailableText = tips;
                        if(preOfferId == cargoItem2.offerId) {
                            cargoItem2.unavailableText = null;
                        }
                        preOfferId = cargoItem2.offerId;
                    } else {
                        preOfferId = 0;
                    }
                }
            }
        }
        // cargoItem still holds the last CargoItem of the list, which closes the final offer group
        // the same way an offer change would.
        if (cargoItem != null) {
            if (cargoItem.hashShift > 0) {
                cargoItem.priceMode = 0;
            }
            cargoItem.widthType = 0;
        }
    }

    /**
     * Compares exact runtime classes, so subclasses of clazz do not match. An empty list returns
     * false.
     */
    public static boolean containsItemOfClass(List<AbstractFlexibleItem> items, Class clazz) {
        for (AbstractFlexibleItem item : items) {
            if (item.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

}
