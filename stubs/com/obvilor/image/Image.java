/* Stand-in for the outside UI framework's type, written from this project's callers. */
package com.obvilor.image;

import com.obvilor.util.media.Media;

/** A picture's content. */
public interface Image extends Media {
}
