/*
 * Bundles several unrelated callbacks into one object, with the behaviour of each chosen by an
 * integer kind fixed at construction. One class can therefore serve as a key parser, a mapping
 * function, an extractor factory, a frame predicate and a listener event. Each interface method
 * switches on kind and runs one independent branch, and kind is the only state the branches share.
 * The key-parsing branches turn a serialized Tink AEAD key (type URL, protobuf bytes, output
 * prefix type, id requirement) into a parsed key after checking its version, sizes and prefix. The
 * other branches map track or group objects to immutable sequences, create container extractors,
 * filter frames, and forward audio-sink callbacks to a renderer's event dispatcher.
 */
package crypto.proto;

import android.os.Handler;
import android.os.SystemClock;

import androidx.media3.common.C;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters;
import com.google.crypto.tink.aead.AesEaxParameters;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.aead.AesGcmSivParameters;
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters;
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters;
import com.google.crypto.tink.daead.AesSivParameters;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.AesCtrHmacAeadKey;
import com.google.crypto.tink.proto.AesEaxKey;
import com.google.crypto.tink.proto.AesGcmKey;
import com.google.crypto.tink.proto.AesGcmSivKey;
import com.google.crypto.tink.proto.AesSivKey;
import com.google.crypto.tink.proto.ChaCha20Poly1305Key;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.util.SecretBytes;

import keybuilders.AesCtrHmacAeadKeyBuilder;

import androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.amr.AmrExtractor;
import androidx.media3.extractor.flac.FlacExtractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.text.DefaultSubtitleParserFactory;
import androidx.media3.extractor.ts.Ac3Extractor;
import androidx.media3.extractor.ts.Ac4Extractor;
import androidx.media3.extractor.ts.AdtsExtractor;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media3.extractor.ts.PsExtractor;
import androidx.media3.extractor.ts.TsExtractor;
import androidx.media3.extractor.wav.WavExtractor;

import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink.Configuration;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;

import audio.ListenerRunnable;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Map;

import keybuilders.AesKeyBuilder;

import siv.AesSivParams;
import siv.AesSivVariants;

import app.subtitles.CueTimeline;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import aead.AesGcmParams;
import aead.AesGcmSivParams;

import tracks.EntryMapper;
import tracks.TrackHost;

/**
 * A kind value selects a case in every interface method, so an instance is normally meaningful
 * only for the interface whose switch has a case for its kind. Calling any other method falls
 * through to that method's default branch.
 */
public final class TinkKeyDispatch implements ListenerSet.Event, functions.MappingFunction, ExtractorsFactory, serialization.KeyParsingFunction, Id3Decoder.FramePredicate {

  // Selects which behaviour each interface method performs.
  public final int kind;

  /**
   * Stores kind without checking it. Unknown values are not rejected here; they reach the default
   * branch of whichever method is called.
   */
  public TinkKeyDispatch(int kind) {
    this.kind = kind;
  }

  /**
   * Every branch follows the same steps: reject a wrong type URL, parse the protobuf value,
   * require version 0, check sizes, map the output prefix type to a variant, then build parameters
   * and the key with the caller's id requirement. The URL mismatch throws an unchecked
   * IllegalArgumentException. Size errors throw InvalidAlgorithmParameterException, a subclass of
   * GeneralSecurityException, so callers catching GeneralSecurityException see every other
   * failure.
   */
  @Override
  public com.google.crypto.tink.Key parseKey(ProtoKeySerialization key) throws GeneralSecurityException {
    // The default label is written first, but Java still matches every case label before falling
    // back to it. Here default therefore means AES-SIV for any kind other than 18 to 23.
    switch (kind) {
      default:
        if (!key.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
          throw new IllegalArgumentException("Wrong type URL in call to AesSivParameters.parseParameters");
        }
        try {
          AesSivKey keyOnly =
            AesSivKey.parseFrom(
                key.getValue(),
                ExtensionRegistryLite.getEmptyRegistry());
          if (keyOnly.getVersion() != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
          }
          int size = keyOnly.getKeyValue().size();
          // AES-SIV accepts only 32, 48 or 64 bytes. For example, a 16-byte value fails here even
          // though the AES-GCM and AES-EAX branches would accept it.
          if (size != 32 && size != 48 && size != 64) {
            throw new InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported",
                    size));
          }
          OutputPrefixType prefixType = key.getOutputPrefixType();
          Map map = AesSivVariants.BY_OUTPUT_PREFIX_TYPE;
          // The containsKey test and the null check below are separate. A prefix type absent from
          // the map is reported by its proto number, while a type present but bound to null
          // reports that no variant is set.
          if (!map.containsKey(prefixType)) {
            throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
          }
          AesSivParameters.Variant variant = (AesSivParameters.Variant) map.get(prefixType);
          if (variant == null) {
            throw new GeneralSecurityException("Variant is not set");
          }
          AesSivParams parameters = new AesSivParams(
            size,
            variant);
          // The builder fields are cleared and then filled, so parameters, key bytes and id
          // requirement are all set explicitly by this call before buildAesSiv runs.
          AesKeyBuilder builder = new AesKeyBuilder(26, false);
          builder.keyBytes = null;
          builder.idRequirement = null;
          builder.parameters = parameters;
          builder.keyBytes = SecretBytes.copyFrom(
            keyOnly.getKeyValue().toByteArray(), InsecureSecretKeyAccess.get());
          // The id requirement is passed through as given; this method never compares it with the
          // chosen variant.
          builder.idRequirement = key.getIdRequirementOrNull();
          return builder.buildAesSiv();

        } catch (InvalidProtocolBufferException e) {
          throw new GeneralSecurityException("Parsing AesSivKey failed");
        }
      case 18:
        if (!key.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey")) {
          throw new IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey");
        }
        try {
          AesCtrHmacAeadKey keyOnly =
            AesCtrHmacAeadKey.parseFrom(
                key.getValue(),
                ExtensionRegistryLite.getEmptyRegistry());
          if (keyOnly.getVersion() != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
          }
          // CueTimeline serves here as the parameter builder: source holds the AES key size,
          // timestamps the HMAC key size, styles the tag size, textByRef the hash type and
          // bitmapByRef the variant. All of them are reset first, and the variant gets a
          // placeholder that is overwritten once the prefix type is read.
          CueTimeline parametersBuilder = new CueTimeline();
          parametersBuilder.source = null;
          parametersBuilder.timestamps = null;
          parametersBuilder.styles = null;
          parametersBuilder.textByRef = null;
          parametersBuilder.bitmapByRef = AesCtrHmacAeadParameters.Variant.NO_PREFIX;
          // Sizes are taken from the length of the actual key bytes rather than from any size
          // field, so the parameters always describe the bytes that end up stored in the key.
          int aesKeySize = keyOnly.getAesCtrKey().getKeyValue().size();
          if (aesKeySize != 16 && aesKeySize != 24 && aesKeySize != 32) {
            throw new InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                    aesKeySize));
          }
          parametersBuilder.source = aesKeySize;
          int hmacKeySize = keyOnly.getHmacKey().getKeyValue().size();
          // Only a lower bound applies to the HMAC key: 16 and 64 bytes both pass, while 15 fails.
          if (hmacKeySize < 16) {
            throw new InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size in bytes %d; HMAC key must be at least 16 bytes",
                    hmacKeySize));
          }
          parametersBuilder.timestamps = hmacKeySize;
          int tagSize = keyOnly.getHmacKey().getParams().getTagSize();
          // The tag must be at least 10 bytes, so a 16-byte tag passes and an 8-byte tag throws.
          // This method checks no upper bound.
          if (tagSize < 10) {
            throw new GeneralSecurityException(
                String.format(
                    "Invalid tag size in bytes %d; must be at least 10 bytes",
                    tagSize));
          }
          parametersBuilder.styles = tagSize;
          parametersBuilder.textByRef =
            aead.HashTypes.fromProto(
              keyOnly.getHmacKey().getParams().getHash());
          OutputPrefixType prefixType = key.getOutputPrefixType();
          // The variant is chosen from the enum's ordinal, while the error message reports
          // getNumber, so the two values may differ in a failure. Ordinal 1 gives TINK, ordinals 2
          // and 4 both give CRUNCHY, and 3 gives NO_PREFIX. Any other ordinal, including 0,
          // throws.
          int ordinal = prefixType.ordinal();
          AesCtrHmacAeadParameters.Variant variant = AesCtrHmacAeadParameters.Variant.NO_PREFIX;
          if (ordinal != 1) {
            if (ordinal == 2) {
              variant = AesCtrHmacAeadParameters.Variant.CRUNCHY;
            } else if (ordinal == 3) {
              variant = AesCtrHmacAeadParameters.Variant.NO_PREFIX;
            } else if (ordinal != 4) {
              throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
            } else {
              variant = AesCtrHmacAeadParameters.Variant.CRUNCHY;
            }
          } else {
            variant = AesCtrHmacAeadParameters.Variant.TINK;
          }
          parametersBuilder.bitmapByRef = variant;
          aead.AesCtrHmacAeadParams parameters = parametersBuilder.build();
          // AesCtrHmacAeadKeyBuilder builds the key. Its three key fields are cleared, then
          // parameters, both key byte fields and the id requirement are set before build is called.
          AesCtrHmacAeadKeyBuilder builder = new AesCtrHmacAeadKeyBuilder();
          builder.aesKeyBytes = null;
          builder.hmacKeyBytes = null;
          builder.idRequirement = null;
          builder.parameters = parameters;
          // The AES and HMAC key bytes come from separate sub-messages and are copied into separate
          // SecretBytes, matching the two sizes checked above.
          builder.aesKeyBytes = SecretBytes.copyFrom(
            keyOnly.getAesCtrKey().getKeyValue().toByteArray(), InsecureSecretKeyAccess.get());
          builder.hmacKeyBytes = SecretBytes.copyFrom(
            keyOnly.getHmacKey().getKeyValue().toByteArray(), InsecureSecretKeyAccess.get());
          builder.idRequirement = key.getIdRequirementOrNull();
          return builder.build();

        } catch (InvalidProtocolBufferException e) {
          throw new GeneralSecurityException("Parsing AesCtrHmacAeadKey failed");
        }
      case 19:
        if (!key.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
          throw new IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters");
        }
        try {
          AesEaxKey keyOnly =
            AesEaxKey.parseFrom(
                key.getValue(),
                ExtensionRegistryLite.getEmptyRegistry());
          if (keyOnly.getVersion() != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
          }
          AesEaxParameters.Variant variant = AesEaxParameters.Variant.NO_PREFIX;
          int size = keyOnly.getKeyValue().size();
          if (size != 16 && size != 24 && size != 32) {
            throw new InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                    size));
          }
          // The IV size comes from the proto's params and must be 12 or 16. The tag size is not
          // read from the key at all and is fixed at 16 when the parameters are built.
          int ivSize = keyOnly.getParams().getIvSize();
          if (ivSize != 12 && ivSize != 16) {
            throw new GeneralSecurityException(
                String.format(
                    "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                    ivSize));
          }
          OutputPrefixType prefixType = key.getOutputPrefixType();
          int ordinal = prefixType.ordinal();
          // Uses the same ordinal mapping as the AES-CTR-HMAC branch; only the variant constants
          // differ.
          if (ordinal != 1) {
            if (ordinal == 2) {
              variant = AesEaxParameters.Variant.CRUNCHY;
            } else if (ordinal == 3) {
              variant = AesEaxParameters.Variant.NO_PREFIX;
            } else if (ordinal != 4) {
              throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
            } else {
              variant = AesEaxParameters.Variant.CRUNCHY;
            }
          } else {
            variant = AesEaxParameters.Variant.TINK;
          }
          // The arguments are key size, IV size, a fixed tag size of 16 and the variant. For
          // example, a 32-byte key with a 12-byte IV yields (32, 12, 16, variant).
          aead.AesEaxParams parameters = new aead.AesEaxParams(
            size,
            ivSize,
            16,
            variant);
          AesKeyBuilder builder = new AesKeyBuilder(19, false);
          builder.keyBytes = null;
          builder.idRequirement = null;
          builder.parameters = parameters;
          builder.keyBytes = SecretBytes.copyFrom(
            keyOnly.getKeyValue().toByteArray(), InsecureSecretKeyAccess.get());
          builder.idRequirement = key.getIdRequirementOrNull();
          return builder.buildAesEax();

        } catch (InvalidProtocolBufferException e) {
          throw new GeneralSecurityException("Parsing AesEaxcKey failed");
        }
      case 20:
        if (!key.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
          throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
        }
        try {
          AesGcmKey keyOnly =
            AesGcmKey.parseFrom(
                key.getValue(),
                ExtensionRegistryLite.getEmptyRegistry());
          if (keyOnly.getVersion() != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
          }
          AesGcmParameters.Variant variant = AesGcmParameters.Variant.NO_PREFIX;
          int size = keyOnly.getKeyValue().size();
          if (size != 16 && size != 24 && size != 32) {
            throw new InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                    size));
          }
          OutputPrefixType prefixType = key.getOutputPrefixType();
          int ordinal = prefixType.ordinal();
          if (ordinal != 1) {
            if (ordinal == 2) {
              variant = AesGcmParameters.Variant.CRUNCHY;
            } else if (ordinal == 3) {
              variant = AesGcmParameters.Variant.NO_PREFIX;
            } else if (ordinal != 4) {
              throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
            } else {
              variant = AesGcmParameters.Variant.CRUNCHY;
            }
          } else {
            variant = AesGcmParameters.Variant.TINK;
          }
          // GCM parameters fix the IV size at 12 and the tag size at 16 whatever the proto holds,
          // so only key size and variant vary. For example, a 24-byte key gives (24, 12, 16,
          // variant).
          AesGcmParams parameters = new AesGcmParams(
            size,
            12,
            16,
            variant);
          AesKeyBuilder builder = new AesKeyBuilder(20, false);
          builder.keyBytes = null;
          builder.idRequirement = null;
          builder.parameters = parameters;
          builder.keyBytes = SecretBytes.copyFrom(
            keyOnly.getKeyValue().toByteArray(), InsecureSecretKeyAccess.get());
          builder.idRequirement = key.getIdRequirementOrNull();
          return builder.buildAesGcm();

        } catch (InvalidProtocolBufferException e) {
          throw new GeneralSecurityException("Parsing AesGcmKey failed");
        }
      case 21:
        if (!key.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
          throw new IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters");
        }
        try {
          AesGcmSivKey keyOnly =
            AesGcmSivKey.parseFrom(
                key.getValue(),
                ExtensionRegistryLite.getEmptyRegistry());
          if (keyOnly.getVersion() != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
          }
          AesGcmSivParameters.Variant variant = AesGcmSivParameters.Variant.NO_PREFIX;
          int size = keyOnly.getKeyValue().size();
          // AES-GCM-SIV accepts only 16 or 32 bytes, so a 24-byte key that the GCM branch would
          // accept is rejected here.
          if (size != 16 && size != 32) {
            throw new InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                    size));
          }
          OutputPrefixType prefixType = key.getOutputPrefixType();
          int ordinal = prefixType.ordinal();
          if (ordinal != 1) {
            if (ordinal == 2) {
              variant = AesGcmSivParameters.Variant.CRUNCHY;
            } else if (ordinal == 3) {
              variant = AesGcmSivParameters.Variant.NO_PREFIX;
            } else if (ordinal != 4) {
              throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
            } else {
              variant = AesGcmSivParameters.Variant.CRUNCHY;
            }
          } else {
            variant = AesGcmSivParameters.Variant.TINK;
          }
          AesGcmSivParams parameters = new AesGcmSivParams(
            size,
            variant);
          AesKeyBuilder builder = new AesKeyBuilder(21, false);
          builder.keyBytes = null;
          builder.idRequirement = null;
          builder.parameters = parameters;
          builder.keyBytes = SecretBytes.copyFrom(
            keyOnly.getKeyValue().toByteArray(), InsecureSecretKeyAccess.get());
          builder.idRequirement = key.getIdRequirementOrNull();
          return builder.buildAesGcmSiv();

        } catch (InvalidProtocolBufferException e) {
          throw new GeneralSecurityException("Parsing AesGcmSivKey failed");
        }
      case 22:
        if (!key.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key")) {
          throw new IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters");
        }
        try {
          ChaCha20Poly1305Key keyOnly =
            ChaCha20Poly1305Key.parseFrom(
                key.getValue(),
                ExtensionRegistryLite.getEmptyRegistry());
          if (keyOnly.getVersion() != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
          }
          // This branch reads no size field and makes no key-length check of its own. Only the
          // version and prefix type are checked before the key is handed to
          // ChaCha20Poly1305Key.create.
          ChaCha20Poly1305Parameters.Variant variant = ChaCha20Poly1305Parameters.Variant.TINK;
          OutputPrefixType prefixType = key.getOutputPrefixType();
          int ordinal = prefixType.ordinal();
          if (ordinal != 1) {
            if (ordinal == 2) {
              variant = ChaCha20Poly1305Parameters.Variant.CRUNCHY;
            } else if (ordinal == 3) {
              variant = ChaCha20Poly1305Parameters.Variant.NO_PREFIX;
            } else if (ordinal != 4) {
              throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
            } else {
              variant = ChaCha20Poly1305Parameters.Variant.CRUNCHY;
            }
          } else {
            variant = ChaCha20Poly1305Parameters.Variant.TINK;
          }
          // The factory receives the variant, the key bytes copied into SecretBytes and the
          // caller's id requirement. No parameters object is built in this method.
          return com.google.crypto.tink.aead.ChaCha20Poly1305Key.create(
            variant,
            SecretBytes.copyFrom(
              keyOnly.getKeyValue().toByteArray(), InsecureSecretKeyAccess.get()),
            key.getIdRequirementOrNull());

        } catch (InvalidProtocolBufferException e) {
          throw new GeneralSecurityException("Parsing ChaCha20Poly1305Key failed");
        }
      case 23:
        if (!key.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key")) {
          throw new IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters");
        }
        try {
          XChaCha20Poly1305Key keyOnly =
            XChaCha20Poly1305Key.parseFrom(
                key.getValue(),
                ExtensionRegistryLite.getEmptyRegistry());
          if (keyOnly.getVersion() != 0) {
            throw new GeneralSecurityException("Only version 0 keys are accepted");
          }
          // Mirrors the ChaCha20 branch exactly; it differs only in type URL, proto class, variant
          // constants and factory.
          XChaCha20Poly1305Parameters.Variant variant = XChaCha20Poly1305Parameters.Variant.TINK;
          OutputPrefixType prefixType = key.getOutputPrefixType();
          int ordinal = prefixType.ordinal();
          if (ordinal != 1) {
            if (ordinal == 2) {
              variant = XChaCha20Poly1305Parameters.Variant.CRUNCHY;
            } else if (ordinal == 3) {
              variant = XChaCha20Poly1305Parameters.Variant.NO_PREFIX;
            } else if (ordinal != 4) {
              throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
            } else {
              variant = XChaCha20Poly1305Parameters.Variant.CRUNCHY;
            }
          } else {
            variant = XChaCha20Poly1305Parameters.Variant.TINK;
          }
          return com.google.crypto.tink.aead.XChaCha20Poly1305Key.create(
            variant,
            SecretBytes.copyFrom(
              keyOnly.getKeyValue().toByteArray(), InsecureSecretKeyAccess.get()),
            key.getIdRequirementOrNull());

        } catch (InvalidProtocolBufferException e) {
          throw new GeneralSecurityException("Parsing XChaCha20Poly1305Key failed");
        }
    }
  }

  /**
   * Each branch casts obj to the type its kind expects, so passing any other type throws
   * ClassCastException.
   */
  @Override
  public Object apply(Object obj) {
    switch (kind) {
      // Maps the host state's entries through EntryMapper(1) and collects the mapped entries into
      // an ImmutableList.
      default: {
        return ImmutableList.copyOf(
            Lists.transform(
                ((TrackHost) obj).getState().entries,
                new EntryMapper(1)));
      }
      // Kinds 6 and 26 behave identically: each wraps the group's items in an ImmutableList.
      case 6: {
        return ImmutableList.of(
            ((groups.ItemGroup) obj).items);
      }
      case 10: {
        source.TrackSource trackSource = (source.TrackSource) obj;
        // refresh runs before entries are read, so the returned sequence reflects the refreshed
        // state. Reading state first would map the entries as they were before the refresh.
        trackSource.refresh();
        return ImmutableList.copyOf(
            Lists.transform(
                trackSource.state.entries,
                new EntryMapper(1)));
      }
      case 26: {
        return ImmutableList.of(
            ((groups.ItemGroup) obj).items);
      }
      case 28: {
        Extractor extractor = (Extractor) obj;
        // getClass here only forces a NullPointerException for a null extractor before its simple
        // class name is taken.
        extractor.getClass();
        return extractor.getClass().getSimpleName();
      }
    }
  }

  // Skips picture frames: "PIC" when the first argument is 2, otherwise "APIC".
  @Override
  public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
    switch (kind) {
      // Kind 24 returns false for every frame, whatever its arguments.
      case 24: {
        return false;
      }
      default: {
        // When the first argument is 2, only id0 to id2 are compared and id3 is ignored;
        // otherwise all four are compared. The result is true as soon as any one value differs, so
        // only an exact match returns false.
        return majorVersion == 2
            ? id0 != 0x50 || id1 != 0x49 || id2 != 0x43
            : id0 != 0x41 || id1 != 0x50 || id2 != 0x49 || id3 != 0x43;
      }
    }
  }

  @Override
  public void invoke(Object obj) {
    // Each branch casts obj to the callback type for its kind. The audio branches reach the sink
    // and renderer through the callback and post work to the renderer's dispatcher handler rather
    // than calling listeners directly.
    switch (kind) {
      case 0: {
        SinkListener sinkListener = (SinkListener) obj;
        // Only a null check: getClass throws NullPointerException for null, and nothing else
        // happens.
        sinkListener.getClass();
        break;
      }
      case 1: {
        // Does nothing when the sink has no listener. Otherwise it posts a ListenerRunnable
        // carrying a fresh AudioTrackConfig and 0, but only if the dispatcher has a handler.
        common.ValueHolder sinkListener = ((audio.SinkCallback) obj).sink.listener;
        if (sinkListener != null) {
          AudioTrackConfig event = new AudioTrackConfig();
          MediaCodecAudioRenderer audioRenderer = (MediaCodecAudioRenderer) sinkListener.value;
          EventDispatcher dispatcher = audioRenderer.eventDispatcher;
          Handler handler = dispatcher.handler;
          if (handler != null) {
            handler.post(new ListenerRunnable(dispatcher, event, 0));
          }
        }
        break;
      }
      case 2: {
        audio.SinkCallback callback = (audio.SinkCallback) obj;
        DefaultAudioSink audioSink = callback.sink;
        // Callbacks from any object other than the sink's current callback are ignored, so events
        // from a replaced callback cannot reach the renderer. A missing listener also skips all
        // the work.
        if (callback.equals(audioSink.callback) && audioSink.listener != null) {
          Configuration configuration = audioSink.configuration;
          long bufferDurationUs;
          // Dividing bufferSize by outputPcmFrameSize gives a frame count, which framesToDurationUs turns
          // into a duration at the track's sample rate; for example, 17640 bytes of 4-byte frames
          // is 4410 frames. An outputPcmFrameSize of -1 leaves no count to compute, so a fixed negative
          // constant is used instead.
          if (configuration.outputPcmFrameSize != -1) {
            long bufferFrames =
                audioSink.configuration.bufferSpec.bufferSize / configuration.outputPcmFrameSize;
            audio.AudioTrackHolder trackHolder = audioSink.trackHolder;
            // trackHolder.getClass() only throws NullPointerException when the track holder is
            // null, before audioTrack is read.
            trackHolder.getClass();
            bufferDurationUs = Util.framesToDurationUs(trackHolder.audioTrack.getSampleRate(), bufferFrames);
          } else {
            bufferDurationUs = C.TIME_UNSET;
          }
          // The time since the last feed is measured on the elapsed-realtime clock, which keeps
          // counting during deep sleep and ignores wall-clock changes.
          long elapsedSinceLastFeed =
              SystemClock.elapsedRealtime() - audioSink.lastFeedElapsedRealtimeMs;
          common.ValueHolder sinkListener = audioSink.listener;
          int bufferSize = audioSink.configuration.bufferSpec.bufferSize;
          // The duration is converted to milliseconds before posting. The runnable receives the
          // raw buffer size, that millisecond value and the elapsed time, in that order.
          long bufferSizeMs = Util.usToMs(bufferDurationUs);
          MediaCodecAudioRenderer audioRenderer = (MediaCodecAudioRenderer) sinkListener.value;
          EventDispatcher dispatcher = audioRenderer.eventDispatcher;
          Handler handler = dispatcher.handler;
          if (handler != null) {
            handler.post(new ListenerRunnable(dispatcher, bufferSize, bufferSizeMs, elapsedSinceLastFeed));
          }
        }
        break;
      }
      case 3: {
        audio.SinkCallback callback = (audio.SinkCallback) obj;
        DefaultAudioSink audioSink = callback.sink;
        // As in the previous branch, only the sink's current callback is acted on, and every path
        // returns directly instead of breaking out of the switch.
        if (callback.equals(audioSink.callback)) {
          common.ValueHolder sinkListener = audioSink.listener;
          // onWakeup runs only when the sink has a listener, wakeup is enabled and the renderer
          // has a wakeup listener. If any of these is missing, nothing happens.
          if (sinkListener != null && audioSink.wakeupEnabled) {
            MediaCodecAudioRenderer audioRenderer = (MediaCodecAudioRenderer) sinkListener.value;
            Renderer.WakeupListener wakeupListener = audioRenderer.wakeupListener;
            if (wakeupListener != null) {
              wakeupListener.onWakeup();
            }
            return;
          }
          return;
        }
        return;
      }
      case 4: {
        audio.SinkCallback callback = (audio.SinkCallback) obj;
        DefaultAudioSink audioSink = callback.sink;
        // Sets the underrun flag only when detection is enabled and the callback is current.
        // Nothing in this class clears the flag.
        if (callback.equals(audioSink.callback) && audioSink.detectUnderrun) {
          audioSink.underrunDetected = true;
        }
        break;
      }
      default: {
        // Reads the renderer's listener while holding the renderer's lock, so the read is ordered
        // with any writer that uses the same lock. If a listener is present, its target is only
        // null-checked through getClass.
        common.ValueHolder sinkListener = ((audio.DecoderCallback) obj).sink.listener;
        if (sinkListener != null) {
          BaseRenderer baseRenderer = (MediaCodecAudioRenderer) sinkListener.value;
          RendererCapabilities.Listener listener;
          synchronized (baseRenderer.lock) {
            listener = baseRenderer.rendererCapabilityListener;
          }
          if (listener != null) {
            listener.target.getClass();
            break;
          }
        }
      }
    }
  }

  @Override
  public Extractor[] createExtractors() {
    switch (kind) {
      // Any kind without its own case, including kinds meant for the other interfaces, yields a
      // WAV extractor.
      default: {
        return new Extractor[] {
            new WavExtractor()
        };
      }
      case 7: {
        return new Extractor[] {
            new AmrExtractor()
        };
      }
      case 8: {
        return new Extractor[] {
            new FlacExtractor()
        };
      }
      case 11: {
        return new Extractor[] {
            new Ac3Extractor()
        };
      }
      case 12: {
        return new Extractor[] {
            new Ac4Extractor()
        };
      }
      case 13: {
        return new Extractor[] {
            new AdtsExtractor(0)
        };
      }
      case 14: {
        return new Extractor[] {
            new PsExtractor()
        };
      }
      case 15: {
        // The transport stream extractor gets a TimestampAdjuster starting at 0, a DefaultTsPayloadReaderFactory
        // built from 0, the empty track group list and 2, and the default parser factory. The two
        // leading arguments, 1 and 1, are passed as they stand.
        return new Extractor[] {
            new TsExtractor(1, 1, new DefaultSubtitleParserFactory(), new TimestampAdjuster(0L),
                new DefaultTsPayloadReaderFactory(0, ImmutableList.of(), 2))
        };
      }
    }
  }
}
