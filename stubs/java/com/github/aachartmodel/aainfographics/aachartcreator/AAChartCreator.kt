/**
 * Stand-in for AAChartCore-Kotlin's chart model (JitPack only, not served by a registry): AAChartModel collects a
 * chart's settings with chained setters, and aa_toAAOptions() turns them into the Highcharts options (AAOptions)
 * a chart view renders.
 */
package com.github.aachartmodel.aainfographics.aachartcreator

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChart
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis

enum class AAChartType(val value: String) { Area("area"), Column("column") }

enum class AAChartStackingType(val value: String) { False("") }

enum class AAChartSymbolType(val value: String) { Circle("circle") }

/** What a touch on the chart moved over: the point's category and index. */
class AAMoveOverEventMessageModel {
    var name: String? = null
    var x: Double? = null
    var y: Double? = null
    var category: String? = null
    var index: Int? = null
}

class AASeriesElement {
    var name: String? = null
    var color: Any? = null
    var data: Array<out Any>? = null
    var lineWidth: Number? = null
    var showInLegend: Boolean? = null
    var colorByPoint: Boolean? = null
    var borderRadiusTopLeft: Any? = null
    var borderRadiusTopRight: Any? = null

    fun name(prop: String?): AASeriesElement { name = prop; return this }
    fun color(prop: Any?): AASeriesElement { color = prop; return this }
    fun data(prop: Array<out Any>?): AASeriesElement { data = prop; return this }
    fun lineWidth(prop: Number?): AASeriesElement { lineWidth = prop; return this }
    fun showInLegend(prop: Boolean?): AASeriesElement { showInLegend = prop; return this }
    fun colorByPoint(prop: Boolean?): AASeriesElement { colorByPoint = prop; return this }
    fun borderRadiusTopLeft(prop: Any?): AASeriesElement { borderRadiusTopLeft = prop; return this }
    fun borderRadiusTopRight(prop: Any?): AASeriesElement { borderRadiusTopRight = prop; return this }
}

class AAOptions {
    var chart: AAChart? = null
    var xAxis: AAXAxis? = null
    var yAxis: AAYAxis? = null
    var tooltip: AATooltip? = null
    var series: Array<out Any>? = null
    var colors: Array<out Any>? = null
    var legendEnabled: Boolean? = null
    var touchEventEnabled: Boolean? = null
    var stacking: String? = null
    var markerRadius: Number? = null
    var markerSymbol: String? = null
}

class AAChartModel {
    var chartType: AAChartType? = AAChartType.Area
    var stacking: AAChartStackingType? = null
    var markerRadius: Number? = null
    var markerSymbol: AAChartSymbolType? = null
    var polar: Boolean? = null
    var margin: Array<Number>? = null
    var categories: Array<String>? = null
    var colorsTheme: Array<out Any>? = null
    var series: Array<out Any>? = null
    var tooltipEnabled: Boolean? = null
    var legendEnabled: Boolean? = null
    var touchEventEnabled: Boolean? = null
    var xAxisVisible: Boolean? = null
    var xAxisLabelsEnabled: Boolean? = null
    var xAxisGridLineWidth: Number? = null
    var yAxisVisible: Boolean? = null
    var yAxisLabelsEnabled: Boolean? = null
    var yAxisGridLineWidth: Number? = null
    var yAxisMin: Number? = null
    var yAxisMax: Number? = null

    fun chartType(prop: AAChartType): AAChartModel { chartType = prop; return this }
    fun stacking(prop: AAChartStackingType): AAChartModel { stacking = prop; return this }
    fun markerRadius(prop: Number): AAChartModel { markerRadius = prop; return this }
    fun markerSymbol(prop: AAChartSymbolType): AAChartModel { markerSymbol = prop; return this }
    fun polar(prop: Boolean): AAChartModel { polar = prop; return this }
    fun margin(prop: Array<Number>): AAChartModel { margin = prop; return this }
    fun categories(prop: Array<String>): AAChartModel { categories = prop; return this }
    fun colorsTheme(prop: Array<out Any>): AAChartModel { colorsTheme = prop; return this }
    fun series(prop: Array<out Any>): AAChartModel { series = prop; return this }
    fun tooltipEnabled(prop: Boolean): AAChartModel { tooltipEnabled = prop; return this }
    fun legendEnabled(prop: Boolean): AAChartModel { legendEnabled = prop; return this }
    fun touchEventEnabled(prop: Boolean): AAChartModel { touchEventEnabled = prop; return this }
    fun xAxisVisible(prop: Boolean): AAChartModel { xAxisVisible = prop; return this }
    fun xAxisLabelsEnabled(prop: Boolean): AAChartModel { xAxisLabelsEnabled = prop; return this }
    fun xAxisGridLineWidth(prop: Number): AAChartModel { xAxisGridLineWidth = prop; return this }
    fun yAxisVisible(prop: Boolean): AAChartModel { yAxisVisible = prop; return this }
    fun yAxisLabelsEnabled(prop: Boolean): AAChartModel { yAxisLabelsEnabled = prop; return this }
    fun yAxisGridLineWidth(prop: Number): AAChartModel { yAxisGridLineWidth = prop; return this }
    fun yAxisMin(prop: Number): AAChartModel { yAxisMin = prop; return this }
    fun yAxisMax(prop: Number): AAChartModel { yAxisMax = prop; return this }
}

/** The Highcharts options the model stands for. */
fun AAChartModel.aa_toAAOptions(): AAOptions {
    val model = this
    return AAOptions().apply {
        chart = AAChart().apply {
            type = model.chartType?.value
            polar = model.polar
            margin = model.margin
        }
        xAxis = AAXAxis().apply {
            visible = model.xAxisVisible
            categories = model.categories
            gridLineWidth = model.xAxisGridLineWidth
            labels = AALabels().enabled(model.xAxisLabelsEnabled)
        }
        yAxis = AAYAxis().apply {
            visible = model.yAxisVisible
            min = model.yAxisMin
            max = model.yAxisMax
            gridLineWidth = model.yAxisGridLineWidth
            labels = AALabels().enabled(model.yAxisLabelsEnabled)
        }
        tooltip = AATooltip().apply { enabled = model.tooltipEnabled }
        series = model.series
        colors = model.colorsTheme
        legendEnabled = model.legendEnabled
        touchEventEnabled = model.touchEventEnabled
        stacking = model.stacking?.value
        markerRadius = model.markerRadius
        markerSymbol = model.markerSymbol?.value
    }
}
