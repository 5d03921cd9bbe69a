/*
 * Turns a layout id into a binding object by reflection. The layout's entry name is split on
 * underscores and each part is capitalised, so item_post_list becomes ItemPostListBinding. That
 * class is then loaded from the app's databinding package and built with the component and view; a
 * layout with no such class gives null.
 */
package androidx.databinding

import android.view.View
import com.zenberio.twitterdownloader.BR

/** Maps layout "fragment_home" to com.zenberio.twitterdownloader.databinding.FragmentHomeBinding. */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? {
        val name = view.resources.getResourceEntryName(layoutId).split('_')
            .joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        val cls = try {
            Class.forName("com.zenberio.twitterdownloader.databinding.${name}Binding")
        } catch (e: ClassNotFoundException) {
            return null
        }
        // The class must have a public constructor taking (DataBindingComponent, View); only a
        // missing class is turned into null above.
        return cls.getConstructor(DataBindingComponent::class.java, View::class.java)
            .newInstance(component, view) as ViewDataBinding
    }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(id: Int): String? = BR::class.java.fields.firstOrNull { it.getInt(null) == id }?.name
}
