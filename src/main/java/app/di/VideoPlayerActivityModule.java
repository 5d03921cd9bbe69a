/*
 * Supplies the video player activity's injector by putting its subcomponent factory into the
 * class-keyed multibinding. Dagger Android picks that factory when the activity requests injection
 * and creates a fresh subcomponent for that instance.
 */
package app.di;

import com.zenberio.twitterdownloader.activity.VideoPlayerActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
   subcomponents = {VideoPlayerActivityModule.VideoPlayerActivitySubcomponent.class}
)
public abstract class VideoPlayerActivityModule {
   // The private constructor reflects that the class only carries declarations for Dagger and is
   // never instantiated.
   private VideoPlayerActivityModule() {
   }

   @Binds
   @ClassKey(
      VideoPlayerActivity.class
   )
   @IntoMap
   public abstract AndroidInjector.Factory<?> bindVideoPlayerActivityInjector(VideoPlayerActivityModule.VideoPlayerActivitySubcomponent.VideoPlayerActivitySubcomponentBuilder factory);

   @Subcomponent
   public interface VideoPlayerActivitySubcomponent extends AndroidInjector<VideoPlayerActivity> {
      @Subcomponent.Factory
      public interface VideoPlayerActivitySubcomponentBuilder extends AndroidInjector.Factory<VideoPlayerActivity> {
      }
   }
}
