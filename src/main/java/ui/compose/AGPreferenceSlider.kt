/*
 * Renders a titled preference control whose value is owned by the caller: each slider drag and
 * each reset click goes out through onValueChange, and only the value passed back in moves the
 * slider and updates the readout. The top row shows the title, an optional reset button and the
 * label with a two-decimal number. The bottom row shows a tinted icon beside the slider.
 */
package ui.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R

@Composable
fun AGPreferenceSlider(
    value: Float,
    @DrawableRes iconRes: Int,
    labelRes: Int? = null,
    @StringRes
    titleRes: Int,
    minValue: Float = 0f,
    maxValue: Float = 32f,
    defaultValue: Float? = null,
    displayValue: Float? = null,
    buttonValue: Float? = null,
    text: String = "",
    onValueChange: (Float) -> Unit
) {

    val iconPainter = painterResource(id = iconRes)
    val title = stringResource(id = titleRes)

    // 优先使用 labelRes，否则使用 text
    val label = when {
        labelRes != null -> stringResource(id = labelRes)
        else -> text
    }
    val currentValue = value
    // The readout can show a value other than the slider position; with displayValue null and
    // value 12.5 it reads "(12.50)".
    val displayVal = displayValue ?: currentValue
    // buttonValue only changes the number printed on the reset button, since the click always
    // sends defaultValue.
    val buttonVal = buttonValue ?: defaultValue

    // Read from the current theme, so the icon colour follows theme changes.
    val iconTint: Color = MaterialTheme.colors.secondary
    Column(
        modifier = Modifier.padding(start = 16.dp, top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.h6
            )


            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {


                if (defaultValue != null) {
                    // The reset button shows only when the value differs exactly from the default
                    // and lies inside the slider range; with maxValue 32 and value 40 it stays
                    // hidden. If buttonValue and defaultValue are both null, no button appears.
                    if (currentValue != defaultValue && currentValue in minValue..maxValue) {
                        TextButton(
                            onClick = { onValueChange(defaultValue) }
                        ) {
                            Text(
                                text = stringResource(
                                    R.string.b1,
                                    String.format(
                                        "%.2f",
                                        buttonVal
                                    )
                                ),
                                modifier = Modifier.padding(end = 8.dp),
                                style = MaterialTheme.typography.body2
                            )
                        }

                    }
                }
                // String.format uses the default locale, so some locales print a comma as the
                // decimal separator.
                Text(
                    text = label + "(${String.format("%.2f", displayVal)})",
                    style = MaterialTheme.typography.body2
                )
            }

        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(5.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title doubles as the icon's accessibility description.
            Icon(
                painter = iconPainter,
                contentDescription = title,
                modifier = Modifier
                    .size(40.dp)
                    .padding(end = 8.dp),
                tint = iconTint
            )
            // Drags call onValueChange directly without clamping or rounding. The thumb stays put
            // unless the caller stores the new value and recomposes with it.
            Slider(
                value = currentValue,
                onValueChange = onValueChange,
                valueRange = minValue..maxValue,
            )
        }
    }
}
