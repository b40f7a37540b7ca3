/*
 * Holds the settings screen's views for view binding: the root, five radio buttons, two radio
 * groups and one switch. All are set once in the constructor and never reassigned, and getRoot()
 * gives the layout a host puts on screen.
 */
package app.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Views of fragment_setting: the appearance and colour-scheme radio groups with their buttons,
 * and the traffic-stats switch, stored exactly as given.
 */
public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RadioButton radioButtonAppearanceAuto;

  @NonNull
  public final RadioButton radioButtonAppearanceDark;

  @NonNull
  public final RadioButton radioButtonAppearanceLight;

  @NonNull
  public final RadioButton rbColorSettingDefault;

  @NonNull
  public final RadioButton rbColorSettingSystem;

  @NonNull
  public final RadioGroup rgSettingAppearance;

  @NonNull
  public final RadioGroup rgSettingColor;

  @NonNull
  public final MaterialSwitch switchShowTrafficStats;

  /**
   * Five parameters share the type RadioButton and two share RadioGroup, so the argument order
   * must match the field order here. A swap compiles and wires the wrong view to a field.
   */
  public FragmentSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton radioButtonAppearanceAuto,
      @NonNull RadioButton radioButtonAppearanceDark,
      @NonNull RadioButton radioButtonAppearanceLight, @NonNull RadioButton rbColorSettingDefault,
      @NonNull RadioButton rbColorSettingSystem, @NonNull RadioGroup rgSettingAppearance,
      @NonNull RadioGroup rgSettingColor, @NonNull MaterialSwitch switchShowTrafficStats) {
    this.rootView = rootView;
    this.radioButtonAppearanceAuto = radioButtonAppearanceAuto;
    this.radioButtonAppearanceDark = radioButtonAppearanceDark;
    this.radioButtonAppearanceLight = radioButtonAppearanceLight;
    this.rbColorSettingDefault = rbColorSettingDefault;
    this.rbColorSettingSystem = rbColorSettingSystem;
    this.rgSettingAppearance = rgSettingAppearance;
    this.rgSettingColor = rgSettingColor;
    this.switchShowTrafficStats = switchShowTrafficStats;
  }

  /**
   * Returns the same layout the constructor received, so the tree shown on screen is the one the
   * fields point into.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
