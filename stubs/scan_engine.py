#!/usr/bin/env python3
"""Stand-in for the terminal's scan engine and its pin driver, which can't be had here.

Usage: scan_engine.py MODE BARCODE   (MODE: se955, ue966, em3900 or raw; run as root)

It opens two raw pseudo-terminals and links /dev/ttyMSM2 (the engine's serial port) and
/dev/SE955_MISC (the pin node) to their slave ends, prints "ready", and removes the links when
it ends (SIGTERM or SIGINT). The pin node takes {io, pin, level} triples; the engine answers
only while the power pin (1) is high and the port runs at the engine's rate, and sends BARCODE
when the trigger pin (4) goes from high to low. se955/ue966 speak SSI with a parameter table
(156 the rate code, 238 the decode format: 1 a DECODE_DATA packet, 0 the bare text); em3900
speaks EM3900Util's protocol at 9600; raw sends the bare text at 9600.
"""
import os
import pty
import select
import signal
import sys
import termios
import tty

TTY_LINK = "/dev/ttyMSM2"
PIN_LINK = "/dev/SE955_MISC"
MISC_IO, PIN_POWER, PIN_TRIGGER = 163, 1, 4
RATES = {1: termios.B300, 2: termios.B600, 3: termios.B1200, 4: termios.B2400,
         5: termios.B4800, 6: termios.B9600, 7: termios.B19200, 8: termios.B38400}
REVISIONS = {"se955": "NBRSSAAK 13 5 A7C2", "ue966": "uE966V102 13 6 3D1F"}
# SSI parameters: symbologies (extended numbers as 0xF0 nn pairs), then power mode, laser on
# time, same-symbol time-out, trigger mode, rate code, aim duration, decode format
SSI_DEFAULTS = {(0,): 1, (1,): 1, (2,): 1, (3,): 1, (4,): 1, (5,): 0, (6,): 1, (7,): 0, (8,): 1,
                (9,): 0, (10,): 0, (11,): 0, (12,): 0, (14,): 1, (84,): 1, (0xF0, 0x98): 0,
                (0xF0, 0x52): 0, (0xF0, 0x53): 0, (0xF0, 0x54): 0, (128,): 1, (136,): 30,
                (137,): 10, (138,): 0, (156,): 6, (237,): 0, (238,): 0}
# EM3900 parameters: symbology bit fields 0x10..0x13, trigger mode 0x20
EM3900_DEFAULTS = {0x10: 0x0F, 0x11: 0xFF, 0x12: 0x1F, 0x13: 0x07, 0x20: 0}


def checksum(data):
    total = (-sum(data)) & 0xFFFF
    return bytes([total >> 8, total & 0xFF])


def ssi_packet(opcode, data=b""):
    body = bytes([len(data) + 4, opcode, 0, 0]) + data
    return body + checksum(body)


def lrc(data):
    return data[1] ^ data[2] ^ data[3] ^ data[4]


class Engine:
    def __init__(self, mode, barcode, port, slave):
        self.mode, self.barcode, self.port, self.slave = mode, barcode.encode(), port, slave
        self.params = dict(SSI_DEFAULTS if mode in REVISIONS else EM3900_DEFAULTS)
        self.pins, self.buf = {}, b""

    def rate(self):
        return RATES.get(self.params[(156,)]) if self.mode in REVISIONS else termios.B9600

    def on_pin(self, pin, level):
        was = self.pins.get(pin)
        self.pins[pin] = level
        if self.pins.get(PIN_POWER) == 1 and pin == PIN_TRIGGER and was == 1 and level == 0:
            self.send_barcode()

    def send_barcode(self):
        if self.mode in REVISIONS and self.params[(238,)] == 1:
            os.write(self.port, ssi_packet(243, bytes([0x08]) + self.barcode))
        else:
            os.write(self.port, self.barcode)

    def on_data(self, data):
        # an engine that is off, or on another rate, reads nothing it can use
        if self.pins.get(PIN_POWER) != 1 or termios.tcgetattr(self.slave)[5] != self.rate():
            self.buf = b""
            return
        self.buf += data
        if self.mode in REVISIONS:
            while self.buf and len(self.buf) >= self.buf[0] + 2:
                packet, self.buf = self.buf[:self.buf[0] + 2], self.buf[self.buf[0] + 2:]
                if checksum(packet[:-2]) == packet[-2:]:
                    self.on_ssi(packet[1], packet[4:-2])
        elif self.mode == "em3900":
            while self.buf and self.buf[0] != 0x7E:
                self.buf = self.buf[1:]
            while len(self.buf) >= 6:
                packet, self.buf = self.buf[:6], self.buf[6:]
                if lrc(packet) == packet[5]:
                    self.on_em3900(*packet[1:5])
        else:
            self.buf = b""

    def on_ssi(self, opcode, data):
        if opcode == 199:  # PARAM_REQUEST
            nums = list(self.params) if data[:1] == b"\xfe" else self.param_numbers(data)
            reply = b"\xff"
            for num in nums:
                if num in self.params:
                    reply += bytes(num) + bytes([self.params[num]])
            os.write(self.port, ssi_packet(198, reply))
        elif opcode == 198:  # PARAM_SEND: beep code, then number/value pairs
            data, value_pairs = data[1:], []
            while len(data) >= 2:
                size = 2 if data[0] == 0xF0 else 1
                if len(data) < size + 1:
                    break
                value_pairs.append((tuple(data[:size]), data[size]))
                data = data[size + 1:]
            os.write(self.port, ssi_packet(208))
            self.params.update(value_pairs)
        elif opcode == 163:  # REQUEST_REVISION
            os.write(self.port, ssi_packet(164, REVISIONS[self.mode].encode()))
        elif opcode in (196, 197, 228, 229, 230, 233, 234):
            os.write(self.port, ssi_packet(208))
            if opcode == 228:  # START_DECODE
                self.send_barcode()

    @staticmethod
    def param_numbers(data):
        nums = []
        while data:
            size = 2 if data[0] == 0xF0 else 1
            nums.append(tuple(data[:size]))
            data = data[size:]
        return nums

    def on_em3900(self, op, num, bit, value):
        code = 0x15
        if num in self.params and bit <= 8:
            if op == ord("S"):
                mask = 0xFF if bit == 8 else 1 << bit
                field = value if bit == 8 else (value & 1) << bit
                self.params[num] = (self.params[num] & ~mask) | field
                code = 0x06
            elif op == ord("G"):
                value = self.params[num] if bit == 8 else (self.params[num] >> bit) & 1
                code = 0x06
        reply = bytes([0x02, code, num, bit, value & 0xFF, 0])
        os.write(self.port, reply[:5] + bytes([lrc(reply)]))


def open_pty(link):
    master, slave = pty.openpty()
    tty.setraw(slave)
    if os.path.islink(link):
        os.remove(link)
    os.symlink(os.ttyname(slave), link)
    return master, slave


def main():
    mode, barcode = sys.argv[1], sys.argv[2]
    port, port_slave = open_pty(TTY_LINK)
    pins, _ = open_pty(PIN_LINK)
    engine = Engine(mode, barcode, port, port_slave)

    def stop(*_):
        for link in (TTY_LINK, PIN_LINK):
            if os.path.islink(link):
                os.remove(link)
        sys.exit(0)

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    print("ready", flush=True)
    pin_buf = b""
    while True:
        for fd in select.select([port, pins], [], [], 0.1)[0]:
            data = os.read(fd, 1024)
            if fd == port:
                engine.on_data(data)
                continue
            pin_buf += data
            while len(pin_buf) >= 3:
                io, pin, level = pin_buf[:3]
                pin_buf = pin_buf[3:]
                if io == MISC_IO:
                    engine.on_pin(pin, level)


if __name__ == "__main__":
    main()
