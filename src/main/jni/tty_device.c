/* Natives of com.cydaza.tty.TtyDevice: open, termios set-up, read, write and close. */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

#define TTY_NATIVE(name) JNICALL Java_com_cydaza_tty_TtyDevice_##name

static speed_t to_speed(jint rate)
{
	switch (rate) {
	case 1200: return B1200;
	case 2400: return B2400;
	case 4800: return B4800;
	case 9600: return B9600;
	case 19200: return B19200;
	case 38400: return B38400;
	case 57600: return B57600;
	case 115200: return B115200;
	case 230400: return B230400;
	default: return 0;
	}
}

static tcflag_t to_size(jint dataBits)
{
	switch (dataBits) {
	case 5: return CS5;
	case 6: return CS6;
	case 7: return CS7;
	case 8: return CS8;
	default: return (tcflag_t)-1;
	}
}

JNIEXPORT jint TTY_NATIVE(nativeOpen)(JNIEnv *env, jclass cls, jstring dev)
{
	const char *path = (*env)->GetStringUTFChars(env, dev, NULL);
	int fd;

	if (path == NULL)
		return -1;
	fd = open(path, O_RDWR | O_NOCTTY);
	(*env)->ReleaseStringUTFChars(env, dev, path);
	return fd;
}

JNIEXPORT jint TTY_NATIVE(nativeInit)(JNIEnv *env, jclass cls, jint fd, jint rate,
		jint dataBits, jint stopBits, jint parity, jboolean readBlock)
{
	struct termios tio;
	speed_t speed = to_speed(rate);
	tcflag_t size = to_size(dataBits);

	if (speed == 0 || size == (tcflag_t)-1 || (stopBits != 1 && stopBits != 2) ||
			parity < 0 || parity > 2 || tcgetattr(fd, &tio) != 0)
		return -1;

	cfmakeraw(&tio);
	cfsetispeed(&tio, speed);
	cfsetospeed(&tio, speed);
	tio.c_cflag &= ~(CSIZE | CSTOPB | PARENB | PARODD | CRTSCTS);
	tio.c_cflag |= size | CLOCAL | CREAD;
	if (stopBits == 2)
		tio.c_cflag |= CSTOPB;
	if (parity == 1)
		tio.c_cflag |= PARENB | PARODD;
	else if (parity == 2)
		tio.c_cflag |= PARENB;
	tio.c_cc[VMIN] = readBlock ? 1 : 0;
	tio.c_cc[VTIME] = 0;

	tcflush(fd, TCIOFLUSH);
	return tcsetattr(fd, TCSANOW, &tio);
}

/* the array's elements when offset and len lie inside it, else NULL */
static jbyte *elements(JNIEnv *env, jbyteArray buf, jint offset, jint len)
{
	if (offset < 0 || len < 0 || offset + len > (*env)->GetArrayLength(env, buf))
		return NULL;
	return (*env)->GetByteArrayElements(env, buf, NULL);
}

JNIEXPORT jint TTY_NATIVE(nativeRead)(JNIEnv *env, jclass cls, jint fd, jbyteArray buf,
		jint offset, jint len)
{
	jbyte *data = elements(env, buf, offset, len);
	ssize_t ret;

	if (data == NULL)
		return -1;
	ret = read(fd, data + offset, len);
	(*env)->ReleaseByteArrayElements(env, buf, data, ret > 0 ? 0 : JNI_ABORT);
	return (jint)ret;
}

JNIEXPORT jint TTY_NATIVE(nativeWrite)(JNIEnv *env, jclass cls, jint fd, jbyteArray buf,
		jint offset, jint len)
{
	jbyte *data = elements(env, buf, offset, len);
	ssize_t ret;

	if (data == NULL)
		return -1;
	ret = write(fd, data + offset, len);
	(*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
	return (jint)ret;
}

JNIEXPORT jint TTY_NATIVE(nativeClose)(JNIEnv *env, jclass cls, jint fd)
{
	return close(fd);
}
