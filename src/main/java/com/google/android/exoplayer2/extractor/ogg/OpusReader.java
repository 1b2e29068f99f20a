/*
 * Reads the OpusHead and OpusTags packets of a stream, telling them apart by their eight-byte
 * signatures. c turns the first into a new Format stored in SetupData.a and adds comment metadata
 * from the second to that Format. It returns false for any packet with neither signature. n lets
 * the tags packet take effect once until d(true) clears it.
 */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.audio.OpusUtil;
import com.google.android.exoplayer2.extractor.VorbisUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;

/** org.xiph.opus reader. */
@Deprecated
final class OpusReader extends StreamReader {

  public static final byte[] o = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd'};
  public static final byte[] p = {'O', 'p', 'u', 's', 'T', 'a', 'g', 's'};

  public boolean n;

  public OpusReader() {}

  /**
   * Returns false when array.c minus array.b is below header.length. Otherwise it copies that many
   * bytes, passes the saved array.b to array.G and compares the copy with header.
   */
  public static boolean e(ParsableByteArray array, byte[] header) {
    int position = array.b;
    if (array.c - position < header.length) {
      return false;
    }

    byte[] headerBytes = new byte[header.length];
    array.d(headerBytes, 0, headerBytes.length);
    array.G(position);
    return Arrays.equals(headerBytes, header);
  }

  @Override
  public long b(ParsableByteArray packet) {
    byte[] data = packet.a;
    byte toc = data[0];
    // A one-byte packet passes 0 as the second byte instead of reading past the end.
    byte frames = (data.length > 1 ? data[1] : 0);
    long packetDuration = OpusUtil.b(toc, frames);
    return i * packetDuration / 1000000L;
  }

  @Override
  public boolean c(ParsableByteArray array, long position, SetupData data)
    throws ParserException {
    if (e(array, o)) {
      byte[] headerData = Arrays.copyOf(array.a, array.c);
      // The mask turns the signed byte into 0 to 255, e.g. byte -1 gives 255.
      int channelCount = headerData[9] & 0xFF;

      ArrayList<byte[]> initializationData = OpusUtil.a(headerData);
      // A Format already in data.a is kept, so only the first matching header builds one.
      if (data.a != null) {
        return true;
      }
      Format.Builder builder = new Format.Builder();
      builder.k = "audio/opus";
      builder.x = channelCount;
      builder.y = 48000;
      builder.m = initializationData;

      data.a = new Format(builder);
      return true;
    } else if (e(array, p)) {
      Assertions.f(data.a);
      // Later tags packets return true without changing the Format until d(true) resets n.
      if (n) {
        return true;
      } else {
        n = true;

        // Skip header and read comment strings.
        array.H(o.length);
        ImmutableList<String> comments = ImmutableList.copyOf(VorbisUtil.b(array, false, false).a);

        Metadata metadata = VorbisUtil.a(comments);

        // When the comments yield no metadata, data.a stays unchanged.
        if (metadata == null) {
          return true;
        }

        Format format = data.a;
        Format.Builder builder = new Format.Builder(format);

        Metadata existingMetadata = data.a.w;
        if (existingMetadata != null) {
          metadata = metadata.a(existingMetadata.n);
        }

        builder.i = metadata;
        data.a = new Format(builder);

        return true;
      }
    } else {
      Assertions.f(data.a);
      return false;
    }
  }

  @Override
  public void d(boolean headerData) {
    super.d(headerData);
    if (headerData) {
      n = false;
    }
  }
}
