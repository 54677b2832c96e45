// Stand-in for the door-lock cloud (DoorLockComponent): addPassword, addCardInfo,
// addFingerprintData and deleteLockUser. The body is AES/ECB-encrypted with appSecret, the sign
// header is MD5(appId + appSecret). It keeps lock users per lock in memory and issues temporary
// passwords encrypted with AES/ECB keyed by MD5(lockId), the way AesUtils.decrypt reads them.
const { serve, md5, aes, randomHex, crypto } = require('./common');

module.exports = function doorLock(settings) {
  const cfg = settings['door-lock'];
  // lockId -> { lockUserId -> user }; the cloud starts with one lock user already on lock 80A036D93CFB
  const locks = { '80A036D93CFB': { c7d24a64b1668f1bff42b7abc7cbb7d9: { op: 'addPassword', userName: 'test' } } };
  const fail = (msg) => [200, { result: '0', msg }];

  serve('door-lock', cfg['service-host'], (url, body, headers) => {
    if (headers.appid !== cfg['app-id'] || headers.sign !== md5(cfg['app-id'] + cfg['app-secret']).toString('hex')) {
      return fail('appId or sign error');
    }
    const param = JSON.parse(aes('decrypt', 'aes-128-ecb', Buffer.from(cfg['app-secret']), null, body));
    if (param.categoryId !== cfg['category-id']) return fail('unknown categoryId');
    const lockId = param.luid;
    if (!lockId) return fail('luid is required');
    const users = (locks[lockId] = locks[lockId] || {});
    const op = url.pathname.replace('/open/api/v2/lock/', '');

    if (op === 'deleteLockUser') {
      if (!users[param.id]) return fail('lock user not found');
      delete users[param.id];
      return [200, { result: '1', data: {} }];
    }
    const field = { addPassword: 'type', addCardInfo: 'card', addFingerprintData: 'fingerprintData' }[op];
    if (!field) return [404, { result: '0', msg: 'no such api' }];
    if (!param[field] || !param.startTime || !param.endTime) return fail(field + ', startTime and endTime are required');
    const id = randomHex(16);
    const data = { id, lockId };
    if (op === 'addPassword') {
      const password = String(crypto.randomInt(100000, 1000000));
      data.temporaryPassword = aes('encrypt', 'aes-128-ecb', md5(lockId), null, password);
    }
    users[id] = { op, userName: param.userName, startTime: param.startTime, endTime: param.endTime };
    return [200, { result: '1', data }];
  });
};
