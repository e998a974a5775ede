// Stand-in for the QPOS SDK's second audio-jack driver (zenmeza.qpos.PosAudio.device.SecondaryAudioDevice, type 0xa2):
// the same frames to the emulated reader on the jack as PrimaryAudioDevice.
package zenmeza.qpos.PosAudio.device;

public final class SecondaryAudioDevice extends PrimaryAudioDevice {
}
