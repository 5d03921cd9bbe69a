/*
 * Wires injection for the comment fragment through a subcomponent whose factory is bound into
 * Dagger's class-keyed injector map. A dispatching injector finds it there by the fragment's class
 * and injects the fragment's fields.
 */
package app.di;

import com.zenberio.twitterdownloader.fragment.CommentFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
   subcomponents = {CommentFragmentModule.CommentFragmentSubcomponent.class}
)
public abstract class CommentFragmentModule {
   // The private constructor keeps the module from being instantiated; Dagger only reads its
   // abstract bindings.
   private CommentFragmentModule() {
   }

   @Binds
   @ClassKey(
      CommentFragment.class
   )
   @IntoMap
   public abstract AndroidInjector.Factory<?> bindCommentFragmentInjector(CommentFragmentModule.CommentFragmentSubcomponent.CommentFragmentSubcomponentBuilder factory);

   @Subcomponent
   public interface CommentFragmentSubcomponent extends AndroidInjector<CommentFragment> {
      @Subcomponent.Factory
      public interface CommentFragmentSubcomponentBuilder extends AndroidInjector.Factory<CommentFragment> {
      }
   }
}
