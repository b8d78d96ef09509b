package unnamed

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.stripe.android.ui.core.elements.menu.DropdownMenuContent
import com.stripe.android.ui.core.elements.menu.DropdownMenuPositionProvider
import com.stripe.android.ui.core.elements.menu.calculateTransformOrigin

/**
 * A dropdown menu shown in a popup while it is expanded or still animating.
 *
 * @param expanded whether the menu is expanded.
 * @param contentId passed on to the menu content
 * @param onDismissRequest called when the user requests to dismiss the menu, such as by tapping
 * outside the menu's bounds
 * @param modifier the [Modifier] to be applied to this menu
 * @param offset [DpOffset] to be added to the position of the menu
 * @param properties [PopupProperties] for further customization of this popup's behavior
 * @param content the content of this dropdown menu
 */
@Composable
fun DropdownMenu(
    expanded: Boolean,
    contentId: Int,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    properties: PopupProperties = PopupProperties(focusable = true),
    content: @Composable ColumnScope.() -> Unit
) {
    var expandedStates = remember { MutableTransitionState(false) }
    expandedStates.targetState = expanded

    // Resolve the screen position for transform origin to react
    // to the dynamic popup bounds calculation
    var transformOriginState = remember { mutableStateOf(TransformOrigin.Center) }

    // Observe DropdownMenu's expanded state and create the popup only while the menu is
    // expanded or being animated.
    if (expandedStates.currentState || expandedStates.targetState) {
        val density = LocalDensity.current
        val popupPositionProvider = DropdownMenuPositionProvider(offset, density) { parentBounds, menuBounds ->
            transformOriginState.value = calculateTransformOrigin(parentBounds, menuBounds)
        }

        Popup(
            popupPositionProvider = popupPositionProvider,
            onDismissRequest = onDismissRequest,
            properties = properties
        ) {
            DropdownMenuContent(expandedStates, transformOriginState, contentId, modifier, content)
        }
    }
}
