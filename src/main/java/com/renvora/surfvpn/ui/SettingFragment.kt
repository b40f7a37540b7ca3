/*
 * Settings screen for appearance, color scheme and the traffic-stats switch, all held by the
 * injected ThemeSettings. onCreateView checks the layout and binds the two radio groups, their
 * buttons and the switch. onViewCreated then observes each ThemeSettings value with a tagged
 * observer wrapping a binder, and attaches a listener to the matching control. The system color
 * option is enabled only when the platform supports dynamic color.
 */
package com.renvora.surfvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import com.google.android.material.color.DynamicColors
import com.google.android.material.materialswitch.MaterialSwitch
import com.renvora.surfvpn.R
import com.renvora.surfvpn.utils.AutoClearedValue
import app.billing.ThemeSettings
import app.view.FragmentSettingBinding
import uisupport.BaseSettingFragment
import app.binding.MainSettingTagObserver
import app.binding.SettingDefaultBinder
import app.binding.SettingStyleRadioListener
import app.binding.SettingSwitchBinder
import app.binding.SettingSwitchListener
import app.binding.SettingThemeBinder
import app.binding.TagObserverLocationMainSetting
import app.binding.ThemeRadioListener
import javax.inject.Inject

class SettingFragment : BaseSettingFragment() {

    /**
     * Set in onCreateView and read in onViewCreated, so that method needs a created view.
     */
    var binding: FragmentSettingBinding by AutoClearedValue<FragmentSettingBinding>(this)

    @Inject
    lateinit var themeSettings: ThemeSettings

    /**
     * Another name for themeSettings; reading it before injection throws, just as reading the
     * lateinit field does.
     */
    val viewModel: ThemeSettings
        get() = themeSettings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)

        // 绑定视图；缺少必需的视图时抛出异常
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val appearanceAuto = ViewBindings.findChildViewById<RadioButton>(view, R.id.radioButton_appearance_auto)
            ?: missing(R.id.radioButton_appearance_auto)
        val appearanceDark = ViewBindings.findChildViewById<RadioButton>(view, R.id.radioButton_appearance_dark)
            ?: missing(R.id.radioButton_appearance_dark)
        val appearanceLight = ViewBindings.findChildViewById<RadioButton>(view, R.id.radioButton_appearance_light)
            ?: missing(R.id.radioButton_appearance_light)
        val colorDefault = ViewBindings.findChildViewById<RadioButton>(view, R.id.rb_color_setting_default)
            ?: missing(R.id.rb_color_setting_default)
        val colorSystem = ViewBindings.findChildViewById<RadioButton>(view, R.id.rb_color_setting_system)
            ?: missing(R.id.rb_color_setting_system)
        val appearanceGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.rg_setting_appearance)
            ?: missing(R.id.rg_setting_appearance)
        val colorGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.rg_setting_color)
            ?: missing(R.id.rg_setting_color)
        val trafficStatsSwitch = ViewBindings.findChildViewById<MaterialSwitch>(view, R.id.switchShowTrafficStats)
            ?: missing(R.id.switchShowTrafficStats)
        // textView is only checked for presence and is not part of the binding.
        ViewBindings.findChildViewById<TextView>(view, R.id.textView) ?: missing(R.id.textView)

        // The root cast requires a ConstraintLayout, and the eight views must follow the binding
        // constructor's order.
        binding = FragmentSettingBinding(
            view as ConstraintLayout,
            appearanceAuto,
            appearanceDark,
            appearanceLight,
            colorDefault,
            colorSystem,
            appearanceGroup,
            colorGroup,
            trafficStatsSwitch
        )

        return binding.root
    }

    /**
     * All observers use viewLifecycleOwner, so they are removed with the view and registered again
     * for each new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 主题监听
        viewModel.appearance.observe(
            viewLifecycleOwner,
            MainSettingTagObserver(
                1,
                SettingThemeBinder(this)
            )
        )
        // For appearance, the observer is registered before the radio group's listener is set.
        binding.rgSettingAppearance.setOnCheckedChangeListener(
            ThemeRadioListener(
                this
            )
        )

        // 是否支持系统取色
        binding.rbColorSettingSystem.isEnabled = DynamicColors.isDynamicColorAvailable()

        // 颜色监听
        viewModel.colorScheme.observe(
            viewLifecycleOwner,
            MainSettingTagObserver(
                1,
                SettingDefaultBinder(this)
            )
        )
        // The color scheme follows the same observe-then-listen order, pairing
        // SettingDefaultBinder with SettingStyleRadioListener.
        binding.rgSettingColor.setOnCheckedChangeListener(
            SettingStyleRadioListener(
                this
            )
        )

        // 流量统计显示开关
        viewModel.showTrafficStats.observe(
            viewLifecycleOwner,
            TagObserverLocationMainSetting(
                2,
                SettingSwitchBinder(this)
            )
        )
        // The switch's observer is TagObserverLocationMainSetting with tag 2 rather than
        // MainSettingTagObserver; changes on the switch go to SettingSwitchListener.
        binding.switchShowTrafficStats.setOnCheckedChangeListener(
            SettingSwitchListener(
                this
            )
        )
    }

}
