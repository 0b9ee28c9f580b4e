/*
 * Base for widgets that serve several targets. Subclasses supply the target list, per-target pins,
 * model initialisation, reset and model-change handling. This class keeps one selected target id,
 * which starts at -1 and is transient. hasTarget scans getTargets() linearly and returns on the
 * first equal id.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.List;

public abstract class MultiTargetWidget extends Widget {

  private transient int targetId;

  public MultiTargetWidget(WidgetType type) {
    super(type);
    targetId = -1;
  }

  public abstract int[] getTargets();

  public boolean hasTarget(int targetId) {
    int[] targets = getTargets();
    for (int t : targets) {
      if (t == targetId) {
        return true;
      }
    }
    return false;
  }

  public int getTargetId() {
    return targetId;
  }

  public void setTargetId(int targetId) {
    this.targetId = targetId;
  }

  public abstract void initTargetModel(int targetId, HardwareModel targetModel);

  /**
   * Does nothing by default; a subclass that must react to a selector change, or queue server
   * actions for it, has to override it.
   */
  public void onSelectorTargetChanged(int index, int targetId, int actionId,
                                      List<ServerAction> actions) {
  }

  public abstract Pin[] getPins(int targetId);

  public abstract boolean onTargetModelChanged(int targetId, HardwareModel oldTargetModel, HardwareModel newTargetModel,
                                               int actionId, List<ServerAction> actions);

  public abstract void reset(int targetId, HardwareModel targetModel);
}
